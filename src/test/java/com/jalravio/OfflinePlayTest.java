/*
 * Drives the offline games of the Dares tab through their screens as a player would, then checks
 * the local game row, preferences, toasts, dialogs and spoken text. Each test opens a game with
 * openDaresOption and walks from screen to screen with next(), which builds every started activity
 * and keeps its controller in mScreens so that finished screens get paused, stopped and destroyed.
 * The group tests loop and pick each action by the class of the current screen, until an end
 * screen or a round count is reached. Expected questions come from the asset lists through
 * questions(), read by language file and content level.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.activities.register.LaunchActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.SwapRouletteActivity;
import com.jalravio.activities.ui.group.GroupDareAnswerActivity;
import com.jalravio.activities.ui.group.GroupGameOverActivity;
import com.jalravio.activities.ui.group.GroupGameRateActivity;
import com.jalravio.activities.ui.group.GroupRoundCompleteActivity;
import com.jalravio.activities.ui.group.GroupStartTordActivity;
import com.jalravio.activities.ui.group.GroupSubmitTordActivity;
import com.jalravio.activities.ui.group.GroupTordSpinActivity;
import com.jalravio.activities.ui.group.GroupTruthAnswerActivity;
import com.jalravio.activities.ui.single.SingleAnswerActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.TordFragment;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** D1–D3: the offline games of the Dares tab (group pass-the-phone, single-player practice, swap roulette). */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayTest extends AppTestCase {

    /**
     * Controllers of the screens that next() built, keyed by their activity, so that a screen
     * which finishes can be taken through pause, stop and destroy.
     */
    private final Map<Activity, ActivityController<?>> mScreens = new HashMap<>();

    @Test
    public void d1_twoPlayersPlayRoundsUntilOneIsOutOfLives() throws Exception {
        Activity a = openDaresOption(R.id.into_option_2);
        assertTrue(a instanceof GroupStartTordActivity);
        tap(a.findViewById(R.id.into_player_edit_1));
        typeInDialog("ann");
        tap(a.findViewById(R.id.into_add_player_bg));
        typeInDialog("bob");
        // Opens the avatar picker of the second player; its list needs a layout pass before
        // getChildAt can return rows.
        tap(a.findViewById(R.id.into_player_profile_2));
        RecyclerView avatars = ShadowDialog.getLatestDialog().findViewById(R.id.into_recycler_view);
        layout(avatars);
        // Picks the fifth avatar row, so the second player's icon is expected to be stored as 5.
        tap(avatars.getChildAt(4).findViewById(R.id.into_reaction_image));
        // Rows 3 and 4 of the settings list are scrolled into sight by inList before they are
        // tapped.
        tap(inList(a, 3, R.id.into_lives_bg));
        tap(inList(a, 4, R.id.into_hurry_bg));
        tap(a.findViewById(R.id.into_btn_dare_holder));
        // The typed name "ann" is expected back as "Ann", and the guest's group game counter goes
        // from 0 to 1 when the game starts.
        TordObject game = SqlHelper.getInstance(app).getTordObjectByGameId(25);
        assertEquals("Ann", game.getTordGroupUsernamePlayer1());
        assertEquals(5, game.getTordGroupIconPlayer2());
        assertEquals(2, game.getTordGroupTotalPlayers());
        assertEquals(1, Prefs.getInt("groupGameCountNoAccount", 0));

        // English questions of content level 1; they are swapped for the German lists once the
        // language changes on turn 3.
        List<String> truths = questions("truth_db.json", 1);
        List<String> dares = questions("dares_db.json", 1);
        String player = null;
        String question = null;
        int turn = 0;
        int rounds = 0;
        a = next(a);
        // A game over screen without the "gameOver" extra is handled inside the loop, and the game
        // goes on; only one with the extra ends the loop.
        while (!(a instanceof GroupGameOverActivity && a.getIntent().hasExtra("gameOver"))) {
            if (a instanceof GroupTordSpinActivity) {
                player = text(a, R.id.into_start);
                tap(a.findViewById(R.id.into_btn_dare_holder));
            } else if (a.getClass().getSimpleName().equals("GroupCreateTordActivity")) {
                // The turn parity picks the kind: turns 0 and 2 ask a truth, turns 1 and 3 a dare.
                tap(a.findViewById(turn % 2 == 0 ? R.id.into_btn_truth_holder : R.id.into_btn_dare_holder));
            } else if (a instanceof GroupSubmitTordActivity && turn == 2) {
                // An own question, shared with the app as a suggestion.
                question = "Who did you last text?";
                ((TextView) a.findViewById(R.id.into_random_text_0)).setText(question);
                tap(a.findViewById(R.id.into_submit_switch));
                tap(a.findViewById(R.id.into_btn_submit_holder));
                // Copied into a second variable because question is reassigned, and the lambda
                // below may only capture a value that never changes.
                String sent = question;
                // Waits until a message with exactly this text reaches the outbox of the test
                // server.
                waitForWork(() -> server.outbox.stream().anyMatch(m -> sent.equals(m.get("text"))));
            } else if (a instanceof GroupSubmitTordActivity) {
                if (turn == 3) {
                    // German from here on: a shuffle draws from the German lists.
                    tap(a.findViewById(R.id.into_world));
                    // The fourth option of the language dialog; from this point the shuffled
                    // question is checked against the German lists.
                    tap(ShadowDialog.getLatestDialog().findViewById(R.id.option_holder4));
                    truths = questions("truth_db_de.json", 1);
                    dares = questions("dares_db_de.json", 1);
                    tap(a.findViewById(R.id.into_shuffle));
                    waitUntil(() -> true);
                }
                question = text(a, R.id.into_random_text_1);
                // The offered question must come from the list of the kind this turn asked for, so
                // a truth on an even turn and a dare on an odd one.
                assertTrue(question, (turn % 2 == 0 ? truths : dares).contains(question));
                tap(a.findViewById(R.id.into_random_text_1));
                tap(a.findViewById(R.id.into_btn_submit_holder));
            } else if (a instanceof GroupTruthAnswerActivity || a instanceof GroupDareAnswerActivity) {
                assertEquals(question, text(a, R.id.into_truth_text));
                tap(a.findViewById(R.id.into_btn_reveal_holder));
                // The reveal only starts the speaker after a second; onInit is then called by hand
                // with SUCCESS, since the shadow engine never starts up by itself.
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                ShadowTextToSpeech tts = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
                tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
                assertEquals(question, tts.getLastSpokenText());
                if (turn == 1) {
                    // The second player lets the 30 s run out: a life and a point are lost.
                    idle(33000);
                    turn++;
                } else {
                    tap(a.findViewById(R.id.into_btn_ping_holder));
                }
            } else if (a instanceof GroupGameRateActivity) {
                // Turn 0 gets a thumbs up and any later rated turn a thumbs down; the 2 second
                // idle lets the rating screen move on.
                tap(a.findViewById(turn == 0 ? R.id.into_thumbs_up : R.id.into_thumbs_down));
                idle(2000);
                turn++;
            } else if (a instanceof GroupRoundCompleteActivity) {
                // Only the first round is checked: the first player gains a point, the second
                // loses a point and a life.
                if (rounds++ == 0) {
                    // The first player got a thumbs up, the second ran out of time.
                    assertEquals(getString(R.string.into_dare_round_completed, "0"), text(a, R.id.into_title_text));
                    assertTrue(a.findViewById(R.id.into_profile_0_username).isShown());
                    assertEquals("+1 pts", text(a, R.id.into_profile_0_points));
                    assertEquals("-1 pts", text(a, R.id.into_profile_1_points));
                    assertEquals("2", text(a, R.id.into_profile_1_lives));
                    TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(25);
                    // After that round the stored lives of both players add up to 1.
                    assertEquals(1, row.getTordGroupLivesPlayer1() + row.getTordGroupLivesPlayer2());
                    tap(a.findViewById(R.id.into_share));
                    Intent share = Shadows.shadowOf(a).getNextStartedActivity();
                    assertEquals(Intent.ACTION_CHOOSER, share.getAction());
                    // The share button starts a chooser whose wrapped intent carries a stream
                    // extra.
                    assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
                }
                tap(a.findViewById(R.id.into_btn_continue_holder));
            } else if (a instanceof GroupGameOverActivity) {
                assertEquals(getString(R.string.into_dare_game_over_group_desc, "2"), text(a, R.id.into_desc_text));
                tap(a.findViewById(R.id.into_btn_ended_holder));
            } else {
                // Any other screen in the game flow moves on with its ping button.
                tap(a.findViewById(R.id.into_btn_ping_holder));
            }
            a = next(a);
        }
        game = SqlHelper.getInstance(app).getTordObjectByGameId(25);
        // Once the final game over screen shows, the row is expected to hold action 12, and one
        // player must still have 3 lives.
        assertEquals(12, game.getTordAction());
        assertTrue(game.getTordGroupLivesPlayer1() == 3 || game.getTordGroupLivesPlayer2() == 3);
        // The winner named there is the player whose name the spin screen showed last.
        assertEquals(player, text(a, R.id.into_username));
        assertEquals(getString(R.string.into_btn_finish), text(a, R.id.into_btn_ended_text));
        tap(a.findViewById(R.id.into_btn_ended_holder));
        assertTrue(a.isFinishing());
        // Finishing the game removes its row, so the later lookup by id 25 returns null.
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(25));
    }

    @Test
    public void d1_withoutLivesTheLastPlayerOutOfTimeStillEndsTheRound() throws Exception {
        Activity a = openDaresOption(R.id.into_option_2);
        tap(a.findViewById(R.id.into_player_edit_1));
        typeInDialog("ann");
        tap(a.findViewById(R.id.into_add_player_bg));
        typeInDialog("bob");
        tap(inList(a, 4, R.id.into_hurry_bg));
        tap(a.findViewById(R.id.into_btn_dare_holder));
        // The second answer of each round runs out of time: a dare in round one, a truth in round two.
        int answers = 0;
        int timeouts = 0;
        int rounds = 0;
        a = next(a);
        // Without lives the game never ends by itself, so the loop stops after two completed
        // rounds.
        while (rounds < 2) {
            if (a instanceof GroupTordSpinActivity) {
                tap(a.findViewById(R.id.into_btn_dare_holder));
            } else if (a.getClass().getSimpleName().equals("GroupCreateTordActivity")) {
                // By the count of answers so far, answers 1 and 2 are dares and answers 0 and 3
                // are truths.
                tap(a.findViewById(answers == 1 || answers == 2 ? R.id.into_btn_dare_holder : R.id.into_btn_truth_holder));
            } else if (a instanceof GroupSubmitTordActivity) {
                tap(a.findViewById(R.id.into_random_text_1));
                tap(a.findViewById(R.id.into_btn_submit_holder));
            } else if (a instanceof GroupTruthAnswerActivity || a instanceof GroupDareAnswerActivity) {
                tap(a.findViewById(R.id.into_btn_reveal_holder));
                // Every second answer is left to time out. The count is raised before the check
                // below, so with answers at 4 this is the fourth answer, a truth, and with answers
                // at 2 it is a dare.
                if (answers++ % 2 == 1) {
                    assertTrue(a instanceof GroupTruthAnswerActivity == (answers == 4));
                    idle(33000);
                } else {
                    tap(a.findViewById(R.id.into_btn_ping_holder));
                }
            } else if (a instanceof GroupGameRateActivity) {
                tap(a.findViewById(R.id.into_thumbs_up));
                idle(2000);
            } else if (a instanceof GroupGameOverActivity) {
                // Each timeout shows a game over screen with the text meant for a game without
                // lives; the game then goes on.
                timeouts++;
                assertEquals(getString(R.string.into_dare_game_over_group_desc_1), text(a, R.id.into_desc_text));
                tap(a.findViewById(R.id.into_btn_ended_holder));
            } else if (a instanceof GroupRoundCompleteActivity) {
                rounds++;
                // After round n, 2n answers and n timeouts are expected, with the row back at
                // action 9.
                assertEquals(2 * rounds, answers);
                assertEquals(rounds, timeouts);
                assertEquals(9, SqlHelper.getInstance(app).getTordObjectByGameId(25).getTordAction());
                tap(a.findViewById(R.id.into_btn_continue_holder));
            } else {
                tap(a.findViewById(R.id.into_btn_ping_holder));
            }
            a = next(a);
        }
        TordObject game = SqlHelper.getInstance(app).getTordObjectByGameId(25);
        // Thumbs up in every round while each timeout costs a point, so the points of both players
        // add up to 0.
        assertEquals(0, game.getTordGroupPointsPlayer1() + game.getTordGroupPointsPlayer2());
        // The game goes on; the next test starts without it.
        SqlHelper.getInstance(app).deleteTordObject(25);
    }

    @Test
    public void d1_startNeedsTwoToTenPlayersAndGuestsGetFourGames() throws Exception {
        Activity a = openDaresOption(R.id.into_option_2);
        tap(a.findViewById(R.id.into_btn_dare_holder));
        // Starting with no players added is refused with a toast.
        assertEquals(getString(R.string.into_toast_min_players_), ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.into_add_player_bg));
        // A name over the length limit is refused with its own toast.
        typeInDialog("a name longer than twenty-five letters");
        assertEquals(getString(R.string.into_toast_name_length), ShadowToast.getTextOfLatestToast());
        // Adds "player 2" up to "player 10", nine names; the add after that is refused as the
        // maximum.
        for (int i = 2; i <= 10; i++) {
            tap(a.findViewById(R.id.into_add_player_bg));
            typeInDialog("player " + i);
        }
        tap(a.findViewById(R.id.into_add_player_bg));
        assertEquals(getString(R.string.into_toast_max_players_reached), ShadowToast.getTextOfLatestToast());
        // None of the refused steps creates a game row.
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(25));

        // A guest's fifth group game asks to register instead.
        Prefs.putInt("groupGameCountNoAccount", 4);
        // With the guest counter set to 4, starting creates no row and shows the register dialog
        // instead.
        tap(a.findViewById(R.id.into_btn_dare_holder));
        assertNull(SqlHelper.getInstance(app).getTordObjectByGameId(25));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_btn_register));
        assertEquals(LaunchActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void d2_practiseAloneInTheChosenLanguageWithTheSpeaker() throws Exception {
        Activity a = openDaresOption(R.id.into_option_1);
        assertTrue(a instanceof SingleAnswerActivity);
        String first = text(a, R.id.into_truth_text);
        assertTrue(first, questions("dares_db.json", 1).contains(first));
        // The question on screen is also stored in the row with game id 35.
        assertEquals(first, SqlHelper.getInstance(app).getTordObjectByGameId(35).getGameAskDareText());

        tap(a.findViewById(R.id.into_world));
        // The second option of the language dialog; after a shuffle the question must come from
        // the Spanish list.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.option_holder2));
        tap(a.findViewById(R.id.into_shuffle));
        List<String> spanish = questions("dares_db_es.json", 1);
        assertTrue(spanish.contains(text(a, R.id.into_truth_text)));

        tap(a.findViewById(R.id.into_more));
        // Picks the settings item of the more menu; the test then expects a praise toast and
        // speech with the next question.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_history_bottom_sheet_settings));
        tap(a.findViewById(R.id.into_btn_ping_holder));
        String next = text(a, R.id.into_truth_text);
        assertTrue(spanish.contains(next));
        List<String> praise = new ArrayList<>();
        // The praise toasts are the strings into_great_0 to into_great_15, looked up by name.
        for (int i = 0; i <= 15; i++) {
            praise.add(app.getString(app.getResources().getIdentifier("into_great_" + i, "string", app.getPackageName())));
        }
        assertTrue(praise.contains(ShadowToast.getTextOfLatestToast()));
        // As in the group game, the speaker is started by hand after a second, and must say the
        // new question.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowTextToSpeech tts = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(next, tts.getLastSpokenText());
        assertEquals(next, SqlHelper.getInstance(app).getTordObjectByGameId(35).getGameAskDareText());
    }

    @Test
    public void d2_guestIsAskedToRegisterAfterElevenQuestions() throws Exception {
        Activity a = openDaresOption(R.id.into_option_1);
        // Each of the guest's eleven taps brings a question not seen before.
        Set<String> seen = new HashSet<>(List.of(text(a, R.id.into_truth_text)));
        // Eleven more questions, each asserted new by the set, as Set.add returns false on a
        // repeat.
        for (int i = 0; i < 11; i++) {
            tap(a.findViewById(R.id.into_btn_ping_holder));
            assertTrue(text(a, R.id.into_truth_text), seen.add(text(a, R.id.into_truth_text)));
        }
        // After the eleventh, a timeout time in the future is stored, so the twelfth tap is
        // refused with a toast naming 59 minutes and a register dialog.
        assertTrue(Prefs.getLong("userSinglePlayerNoAccountTimeOut", 0) > System.currentTimeMillis());
        tap(a.findViewById(R.id.into_btn_ping_holder));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("59 minutes"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.into_btn_register));
        assertEquals(LaunchActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void d3_swapRouletteSpinsATruthOrDareOfTheRow() throws Exception {
        // With the language preference set to 3, the spun question is looked for in the French
        // lists.
        Prefs.putInt("preferenceLanguage", 3);
        Activity a = openDaresOption(R.id.into_option_4);
        assertTrue(a instanceof SwapRouletteActivity);
        TordObject row = SqlHelper.getInstance(app).getTordObjectByGameId(40);
        // The swap roulette row is stored under game id 40.
        assertEquals(3, row.getTordIsGroup());
        tap(a.findViewById(R.id.into_btn_spin));
        String choice = text(a, R.id.into_choice_text);
        // The chosen label decides which French list holds the question: the truth list if it
        // reads as truth, else the dare list, at the row's own content level.
        List<String> french = questions(choice.equals(getString(R.string.into_swap_truth)) ? "truth_db_fr.json" : "dares_db_fr.json", row.getGameContent());
        assertTrue(french.contains(text(a, R.id.into_dare_text)));
    }

    /** Closes what the test left open, so the next test class starts clean. */
    @After
    public void closeScreens() {
        // Dismisses every dialog still shown, then runs the tasks that the dismissing posted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        waitUntil(() -> true);
    }

    /** Opens the Dares tab of the main screen, its "+" button, then the option given. */
    private Activity openDaresOption(int option) throws Exception {
        // Launches the main screen, opens its Dares tab and the new-game menu, taps the option,
        // and returns the screen that tap started.
        Activity main = launch();
        TordFragment tord = TordGameTestCase.openDaresTab((MainActivity) main);
        TordGameTestCase.openNewGameMenu(tord);
        tap(tord.requireView().findViewById(option));
        return next(main);
    }

    /** Ends the screen that finished as Android would, then opens the one it started. */
    private Activity next(Activity a) throws Exception {
        // Runs pending tasks first, so that a screen which has just finished is already marked as
        // finishing.
        waitUntil(() -> true);
        if (a.isFinishing() && mScreens.containsKey(a)) {
            // Only screens built here have a controller; the first screen, built by launch(), is
            // left as it is.
            mScreens.remove(a).pause().stop().destroy();
        }
        Intent intent;
        // Skips started intents without a component, such as implicit ones, and takes the first
        // explicit one.
        do {
            intent = Shadows.shadowOf(a).getNextStartedActivity();
        } while (intent.getComponent() == null);
        // The started class is loaded by name, so any screen of the flow can be built with the
        // intent the app gave it.
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        mScreens.put((Activity) controller.get(), controller);
        waitUntil(() -> true);
        return (Activity) controller.get();
    }

    private static void typeInDialog(String text) {
        // The latest dialog is expected to be an AlertDialog with a text field; the text is set
        // and then confirmed with the positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.into_work)).setText(text);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> true);
    }

    /** A view of the list's row at the position given, scrolled into sight. */
    private static View inList(Activity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.into_recycler_view);
        // A row outside the laid out part has no view holder, so the list is scrolled and then
        // laid out before the lookup.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void layout(View v) {
        // Measures the root at exactly its current size and lays it out within its current bounds,
        // so that lists create their child rows.
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String getString(int id, Object... args) {
        // Formats the string resource with the arguments given, as in
        // getString(R.string.into_dare_game_over_group_desc, "2").
        return app.getString(id, args);
    }

    /** The questions of one content level in an asset list. */
    private List<String> questions(String asset, int content) throws Exception {
        List<String> list = new ArrayList<>();
        // Parses the asset as a JSON array and keeps the "value" of each entry whose "content"
        // equals the level given; asking for level 1 keeps only entries with content 1.
        try (InputStream in = app.getAssets().open(asset)) {
            JSONArray entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length(); i++) {
                if (entries.getJSONObject(i).getInt("content") == content) {
                    list.add(entries.getJSONObject(i).getString("value"));
                }
            }
        }
        return list;
    }
}
