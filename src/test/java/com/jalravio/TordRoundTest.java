/*
 * Plays rounds of a one-to-one game end to end under Robolectric, against the test server's Store.
 * Each test first builds its starting state through gameInProgress or asked, which also set gameId
 * and current, so every other helper must run after one of them. Moves then go through the app's
 * workers in move(), whose network constraint online() releases on each poll. phoneOf() hands the
 * device over by renaming the database file and swapping the preferences, keyed by the player in
 * current, and signs in a player new to the device. Assertions read both the server's records and
 * the local row that row() loads for gameId.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.DareAnswerActivity;
import com.jalravio.activities.ui.GameEndedActivity;
import com.jalravio.activities.ui.DareViewingActivity;
import com.jalravio.activities.ui.TruthAnswerActivity;
import com.jalravio.activities.ui.RoundCompletedActivity;
import com.jalravio.activities.ui.TruthViewingActivity;
import com.jalravio.activities.ui.TordRateActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.fragments.ProfileFragment;
import com.jalravio.fragments.TordFragment;
import com.jalravio.adapters.BaseRecyclerAdapter;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.activities.ui.TruthSkipActivity;
import com.jalravio.activities.ui.SkipRequestedActivity;
import com.jalravio.jobs.TordAskRequestSkipService;
import com.jalravio.media.camera.actionbar.BottomSheet;
import java.io.OutputStream;
import java.time.Duration;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.widget.TextView;
import com.jalravio.activities.login.LoginActivity;
import com.jalravio.activities.ui.CreateTordActivity;
import com.jalravio.activities.ui.SubmitTordActivity;
import com.jalravio.activities.ui.WaitTordActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;
import android.content.Context;
import android.content.SharedPreferences;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import java.util.Map;
import java.util.Set;
import org.robolectric.shadows.ShadowToast;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.Store;

/**
 * C7–C16, C19: the rounds of a one-to-one game between ann (who invites) and bob (who accepts and
 * chooses first). Each player has a phone of their own: the app's database is swapped per player
 * and the player signs in, so the turns travel through the stand-in as the app's workers post
 * them and reach the other phone as pushes (FcmJob, as FcmListenerService runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class TordRoundTest extends AppTestCase {

    /**
     * current is the player whose database and preferences are live at the moment; phoneOf reads
     * it to know whose files to put aside, so it must always name the player actually holding the
     * device.
     */
    private Store.User ann, bob, current;
    /** What each player's phone keeps in the app's settings while the other player holds the app. */
    private final Map<Integer, Map<String, ?>> phones = new HashMap<>();
    /** The screens opened on the phone in hand; they close when it is handed over. */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Id of the game under test; row() and every worker call in this class use it, and
     * gameInProgress sets it.
     */
    private int gameId;

    /** ann invites bob with the given skipping and lives; bob takes the invite and holds the phone. */
    private void gameInProgress(int skipping, int lives) {
        // App log output is sent to the test's standard output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // The current number of accounts is appended to the name: with three accounts already
        // stored, ann becomes "ann3".
        ann = signIn("ann" + server.users.size());
        // bob exists only on the server here; his first phoneOf finds no saved preferences and
        // signs him in through signInHere.
        bob = server.addUser("bob" + server.users.size(), AndroidUtilities.getHash("secret1"));
        current = ann;
        // The invite worker runs on ann's device; skipping and lives are passed into it as given,
        // and the game counts as created once the server holds more games than before.
        int before = server.games.size();
        WorkLauncher.scheduleTordInviteService(bob.id, 0, 1, 3, 1, lives, skipping, 0, AndroidUtilities.getID(), false, 0, 0);
        online(() -> server.games.size() > before);
        // Takes the last key in server.games' iteration order as the game just created.
        gameId = server.games.keySet().stream().reduce((a, b) -> b).get();
        // Waits for ann's own database to hold the game's row before the device changes hands.
        online(() -> row() != null);
        // bob takes the device and waits until the invite's push has brought his row to action 1.
        phoneOf(bob, r -> r.getTordAction() == 1);
        // bob accepts on his device; the move ends when his row records the accept response.
        move(() -> WorkLauncher.scheduleTordAcceptInvite(gameId), r -> r.getInviteResponseStatus() == 1);
    }

    /** bob chooses (1 truth, 2 dare), ann writes it; bob holds the phone with the question to answer. */
    private void asked(int skipping, int lives, int choice, String question) {
        // asked builds on gameInProgress, so bob holds the device and makes the choice first.
        gameInProgress(skipping, lives);
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, choice), r -> r.getChoiceResponseStatus() == 1);
        // ann must receive bob's choice before she can write the question.
        phoneOf(ann, r -> r.getTordAction() == 3);
        move(() -> {
            // choice 1 goes to the truth worker; any other value goes to the dare worker.
            if (choice == 1) WorkLauncher.scheduleTordAskTruthService(gameId, question, false);
            else WorkLauncher.scheduleTordGiveDareService(gameId, question, false);
        }, r -> r.getGameSubmitStatus() == 1);
        // bob's row is expected at action 4 after a truth and at action 5 after a dare.
        phoneOf(bob, r -> r.getTordAction() == (choice == 1 ? 4 : 5));
    }

    /**
     * One turn through the workers, from the answerer's phone (who chooses truth) to the asker's
     * (who has just rated it): choose, ask, answer, rate.
     */
    private void playTurn(Store.User answerer, Store.User asker) {
        // The answerer must hold the device when playTurn starts; it ends with the asker holding
        // it after sending the rating.
        turnToViewing(answerer, asker);
        rate(answerer, 1);
    }

    /** As playTurn, up to the asker viewing the answer on their phone. */
    private void turnToViewing(Store.User answerer, Store.User asker) {
        // Runs on the answerer's device: they choose truth and their row reaches action 3.
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 1), r -> r.getTordAction() == 3);
        phoneOf(asker, r -> r.getTordAction() == 3);
        // The asker writes the truth; the move ends when the asker's row shows the turn as the
        // recipient's.
        move(() -> WorkLauncher.scheduleTordAskTruthService(gameId, "Truth for " + answerer.name(), false), r -> r.getRecipientsTurn() == 1);
        phoneOf(answerer, r -> r.getTordAction() == 4);
        // After the answer, the device goes back to the asker, whose row reaches action 8 once the
        // answer has arrived.
        move(() -> WorkLauncher.scheduleTordAnswerTruthService(gameId, "Answer of " + answerer.name()), r -> r.getRecipientsTurn() == 1);
        phoneOf(asker, r -> r.getTordAction() == 8);
    }

    /** The asker on this phone likes (1) or dislikes (0) the answer. */
    private void rate(Store.User answerer, int like) {
        // The counter before rating; the move is done once it has grown by exactly one, e.g. from
        // 2 to 3.
        int rated = row().getGameRateSentCounter();
        // SendTordRateService sends at most one rating per 5 s from a phone; the asker takes that long.
        waitUntil(() -> System.currentTimeMillis() > Prefs.getLong("tordRateRequestSentTimeOut", 0));
        // The rating is sent for answerer.id with like as given; the zeros and empty string are
        // passed unchanged on every call from this class.
        move(() -> WorkLauncher.scheduleTordRateService(gameId, 0, like, answerer.id, 0, ""), r -> r.getGameRateSentCounter() == rated + 1);
    }

    /** The player on this phone makes a move through the app's worker; waits for its local result. */
    private void move(Runnable worker, Predicate<TordObject> done) {
        // The test clock moves ten seconds forward before each move, so each worker run starts
        // later on that clock than the one before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        worker.run();
        // The predicate is tested against the row of the device in hand, re-read on each poll.
        online(() -> done.test(row()));
    }

    /**
     * Waits for the condition while the network is up: the app's workers ask for a connection
     * (NetworkType.CONNECTED), which the test WorkManager only grants when told.
     */
    private void online(BooleanSupplier condition) {
        // On every poll, each work item still ENQUEUED has its constraints marked as met, so work
        // enqueued while waiting, for example a follow-up worker, is released too.
        waitUntil(() -> {
            try {
                WorkManager wm = WorkManager.getInstance(app);
                // get() blocks on the query's future; its checked exceptions are turned into an
                // AssertionError so the test fails instead of retrying.
                for (WorkInfo w : wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(w.getId());
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The condition is checked only after the work has been released, on the same poll.
            return condition.getAsBoolean();
        });
    }

    /**
     * Hands the game to the other player's phone (their database, their sign-in) and lets the
     * pushes waiting for them arrive, until their row shows what they should see.
     */
    @SuppressWarnings("unchecked")
    private void phoneOf(Store.User user, Predicate<TordObject> arrived) {
        // Screens opened on the device being handed over are stopped and destroyed, and the list
        // is emptied, so they can't act on the next player's database.
        screens.forEach(screen -> screen.pause().stop().destroy());
        screens.clear();
        // The helper is closed before the rename so the database file is no longer open when it
        // moves.
        File db = new File(SqlHelper.getInstance(app).getWritableDatabase().getPath());
        SqlHelper.getInstance(app).close();
        // The current player's file is kept beside the live one with their id appended: for id 7
        // it becomes "<db path>.7".
        db.renameTo(new File(db.getPath() + "." + current.id));
        // On a player's first turn with the device no such file exists and the rename does
        // nothing; the app then starts from an empty database.
        new File(db.getPath() + "." + user.id).renameTo(db);
        // A HashMap copy of the current preferences is stored, so it keeps the values of this
        // moment after the clear below.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        phones.put(current.id, new HashMap<>(prefs.getAll()));
        SharedPreferences.Editor editor = prefs.edit().clear();
        // A player with nothing saved starts from empty preferences; each saved value is put back
        // with its own type, and anything that is none of the five types listed is treated as a
        // string set.
        phones.getOrDefault(user.id, Map.of()).forEach((k, v) -> {
            if (v instanceof Boolean b) editor.putBoolean(k, b);
            else if (v instanceof Integer i) editor.putInt(k, i);
            else if (v instanceof Long l) editor.putLong(k, l);
            else if (v instanceof Float f) editor.putFloat(k, f);
            else if (v instanceof String t) editor.putString(k, t);
            else editor.putStringSet(k, (Set<String>) v);
        });
        // commit() writes synchronously, so the sign-in and the push fetch below read the restored
        // values.
        editor.commit();
        // Checked after the current player's entry has been put, so only a player who has never
        // held the device signs in; entries stay in phones after restoring.
        if (!phones.containsKey(user.id)) signInHere(user);
        // current changes only after the sign-in, and before the push fetch that fills the new
        // player's database.
        current = user;
        // FcmJob fetches the pushes waiting for the signed-in player; a missing row also counts as
        // not yet arrived.
        WorkLauncher.scheduleFcmJob();
        online(() -> row() != null && arrived.test(row()));
    }

    /** The player signs in on the phone in hand through LoginActivity (password "secret1"). */
    private void signInHere(Store.User user) {
        // The previous userKey is kept because signing the same account in again, as in c13 and
        // c19, leaves accountId unchanged; only a new key shows that the login has finished.
        String before = Prefs.getString("userKey", "");
        // The login screen is not added to screens, so phoneOf never destroys it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.into_username)).setText(user.name());
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        // This class's tap, one second of clock after the last tap.
        tap(login.findViewById(R.id.into_finish));
        waitUntil(() -> Prefs.getInt("accountId", 0) == user.id && !before.equals(Prefs.getString("userKey", "")));
    }

    /**
     * Reads the database of the device in hand, so the same gameId gives each player their own
     * view of the game; it is null until the row has arrived.
     */
    private TordObject row() {
        return SqlHelper.getInstance(app).getTordObjectByGameId(gameId);
    }

    /** Opens the game's screen as TordFragment does: the row as the "tordObject" extra. */
    private <T extends Activity> T open(Class<T> screen) {
        // The row is read from the database at the moment the screen opens, so a screen opened
        // later carries the newer state.
        Intent intent = new Intent(app, screen).putExtra("tordObject", row());
        // Tracked in screens so the next phoneOf destroys it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void c7_chooseTruthSendsTheChoiceToTheAsker() throws Exception {
        // No skipping and no lives; bob holds the device after accepting.
        gameInProgress(0, 0);
        // bob reaches the choice screen through the main screen, not with open().
        CreateTordActivity create = fromDaresTab(CreateTordActivity.class);
        tap(create.findViewById(R.id.into_btn_truth_holder));
        // Done when bob's row records the choice response.
        online(() -> row().getChoiceResponseStatus() == 1);
        // The server stores choice 1 and passes the turn to ann, the asker.
        assertEquals(1, server.games.get(gameId).f.get("choice"));
        assertEquals(ann.id, server.games.get(gameId).turn);
        assertEquals(1, row().getTordChoice());
        // The choice screen starts WaitTordActivity only after the response, so the test waits for
        // the started intent before reading it.
        waitUntil(() -> Shadows.shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(WaitTordActivity.class.getName(), Shadows.shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // On ann's device, recipientsTurn 0 is checked once the choice has reached action 3.
        phoneOf(ann, r -> r.getTordAction() == 3);
        assertEquals(0, row().getRecipientsTurn());
    }

    @Test
    public void c8_shuffleAndPickADareSendsItToTheAnswerer() {
        gameInProgress(0, 0);
        // bob chooses dare (2) through the worker, then ann takes the device.
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 2), r -> r.getChoiceResponseStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 3);
        SubmitTordActivity submit = open(SubmitTordActivity.class);
        // Submitting with no option ticked is refused with the choose prompt.
        tap(submit.findViewById(R.id.into_btn_submit_disabled_holder));
        assertEquals(submit.getString(R.string.into_btn_submit_choose), ShadowToast.getTextOfLatestToast());
        tap(submit.findViewById(R.id.into_shuffle));
        // One shuffle is done once ann's row records shuffle count 1.
        online(() -> row().getGameShuffleCount() == 1);
        TextView second = submit.findViewById(R.id.into_random_text_2);
        // The second random option is on screen once its text equals the row's second random text.
        waitUntil(() -> second.getText().toString().equals(row().getGameRandomText2()));
        tap(submit.findViewById(R.id.into_checkbox_2));
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        // Submitting the ticked option gives the turn back to bob on the server.
        online(() -> server.games.get(gameId).turn == bob.id);
        assertEquals(second.getText().toString(), server.games.get(gameId).f.get("question"));
        // bob's row reaches action 5 and shows the same dare text.
        phoneOf(bob, r -> r.getTordAction() == 5);
        assertEquals(second.getText().toString(), row().getGameAskDareText());
    }

    @Test
    public void c9_ownTruthIsAskedAndSuggestedToTheApp() {
        // bob chooses truth, and ann writes her own question into the first option field.
        gameInProgress(0, 0);
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 1), r -> r.getChoiceResponseStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 3);
        SubmitTordActivity submit = open(SubmitTordActivity.class);
        ((TextView) submit.findViewById(R.id.into_random_text_0)).setText("What did you dream last night?");
        // The switch is tapped before submitting; the question is then looked for by its text in
        // the server's outbox.
        tap(submit.findViewById(R.id.into_switch_holder));
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        online(() -> server.outbox.stream().anyMatch(m -> m.toString().contains("What did you dream last night?")));
        // The server also stores the same text as the game's question.
        assertEquals("What did you dream last night?", server.games.get(gameId).f.get("question"));
    }

    @Test
    public void c10_answerATruth() {
        // bob holds the device with the truth question to answer.
        asked(0, 0, 1, "Who was your first crush?");
        TruthAnswerActivity answer = open(TruthAnswerActivity.class);
        assertEquals("Who was your first crush?", ((TextView) answer.findViewById(R.id.into_truth_text)).getText().toString());
        // Sending with an empty answer is refused with the answer-truth toast.
        tap(answer.findViewById(R.id.into_send));
        assertEquals(answer.getString(R.string.into_toast_dare_answer_truth), ShadowToast.getTextOfLatestToast());
        ((TextView) answer.findViewById(R.id.embedded_text_editor)).setText("My neighbour");
        tap(answer.findViewById(R.id.into_send));
        // The second send asks for confirmation in an AlertDialog; its positive button sends the
        // answer.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        online(() -> row().getGameAnswerTruthStatus() == 1);
        // The server stores the typed answer once bob's row records the answer status.
        assertEquals("My neighbour", server.games.get(gameId).f.get("answer"));
        waitUntil(() -> Shadows.shadowOf(answer).peekNextStartedActivity() != null);
        assertEquals(WaitTordActivity.class.getName(), Shadows.shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
        // ann's row reaches action 8 and carries bob's answer text.
        phoneOf(ann, r -> r.getTordAction() == 8);
        assertEquals("My neighbour", row().getGameAnswerTruthText());
    }

    @Test
    public void c11_answerADareWithACameraPhoto() throws Exception {
        // bob holds the device with the dare to answer with a photo.
        asked(0, 0, 2, "Show us your breakfast");
        // The camera permission is granted beforehand, and the flag is set beforehand, because the
        // test expects the next dialog after tapping answer to be the attach sheet.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Prefs.putBoolean("tordPlaySafeFirstTimeAlert", true);
        DareAnswerActivity answer = open(DareAnswerActivity.class);
        tap(answer.findViewById(R.id.into_btn_answer_holder));
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        // clickText picks the sheet's entry by its visible text.
        clickText(sheet.getWindow().getDecorView(), answer.getString(R.string.attach_take_photo));
        // The camera is started for a result, with the file to write given as EXTRA_OUTPUT.
        Intent camera = Shadows.shadowOf(answer).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 48 blue bitmap is written as a JPEG at quality 90 to the output URI, as a camera
        // app would.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = answer.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent: the photo is expected only at the output URI.
        Shadows.shadowOf(answer).receiveResult(camera, Activity.RESULT_OK, null);
        online(() -> row().getGameAnswerDareStatus() == 1);
        // The server names the upload after the mediaId stored in the game's media map, under
        // tord/i/ with a .jpg extension.
        Object mediaId = ((java.util.Map<?, ?>) server.games.get(gameId).f.get("media")).get("mediaId");
        assertTrue(server.files.containsKey("tord/i/" + mediaId + ".jpg"));
        // ann's row reaches action 9 and its media URL ends with the same path.
        phoneOf(ann, r -> r.getTordAction() == 9);
        assertTrue(row().getMediaUrl().endsWith("tord/i/" + mediaId + ".jpg"));
    }

    @Test
    public void c12_skipATruthOnceThenPlusIsNeeded() {
        // skipping 1 allows one skip; bob holds the device with a truth question.
        asked(1, 0, 1, "Who was your first crush?");
        TruthSkipActivity skip = open(TruthSkipActivity.class);
        tap(skip.findViewById(R.id.into_btn_skip_holder));
        online(() -> row().getGameSkipStatus() == 1);
        // The server counts bob's skips under a key holding his id, and the turn goes back to ann.
        assertEquals(1, server.games.get(gameId).f.get("skips_" + bob.id));
        assertEquals(ann.id, server.games.get(gameId).turn);
        phoneOf(ann, r -> r.getTordAction() == 6);
        SubmitTordActivity submit = open(SubmitTordActivity.class);
        ((TextView) submit.findViewById(R.id.into_random_text_0)).setText("Who was your first crush?");
        // Asking the skipped question again is refused with the same-question toast.
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        assertEquals(submit.getString(R.string.into_toast_truth_same_question), ShadowToast.getTextOfLatestToast());
        ((TextView) submit.findViewById(R.id.into_random_text_0)).setText("What is your worst habit?");
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        online(() -> row().getGameSubmitStatus() == 1);
        // Waits for the new question's text, since action alone can't tell it from the skipped
        // one; the action is then checked to be 4.
        phoneOf(bob, r -> "What is your worst habit?".equals(r.getGameAskTruthText()));
        assertEquals(4, row().getTordAction());
        skip = open(TruthSkipActivity.class);
        // A second skip is refused with the unlimited-skip toast, and the turn stays bob's on the
        // server.
        tap(skip.findViewById(R.id.into_btn_skip_holder));
        assertEquals(skip.getString(R.string.into_toast_skip_unlimited), ShadowToast.getTextOfLatestToast());
        assertEquals(bob.id, server.games.get(gameId).turn);
    }

    @Test
    public void c13_declineThenAcceptTheOpponentsSkipRequests() {
        // A dare with one skip allowed; bob holds the device.
        asked(1, 0, 2, "Sing in the street");
        // The skip request is enqueued directly on WorkManager, with the game id and the reason as
        // input data.
        move(() -> WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(TordAskRequestSkipService.class)
                .setInputData(new Data.Builder().putInt("gameId", gameId).putString("reason", "I am at work").build()).build()),
                r -> r.getRecipientsTurn() == 1);
        // ann's row reaches action 12, and the request screen shows bob's reason.
        phoneOf(ann, r -> r.getTordAction() == 12);
        SkipRequestedActivity requested = open(SkipRequestedActivity.class);
        assertEquals("I am at work", ((TextView) requested.findViewById(R.id.into_request_desc)).getText().toString());
        tap(requested.findViewById(R.id.into_btn_accept_holder));
        // ann's email is not verified, so accepting is refused with the verify-email toast.
        assertEquals(requested.getString(R.string.into_toast_verify_email), ShadowToast.getTextOfLatestToast());
        // The verification is set on the server, then ann signs in again so her device loads it;
        // the screen is opened anew afterwards.
        ann.f.put("userEmailVerified", "1");
        signInHere(ann);
        requested = open(SkipRequestedActivity.class);
        tap(requested.findViewById(R.id.into_btn_decline_holder));
        // Declining is done once ann's row records the response, and the turn stays bob's on the
        // server.
        online(() -> row().getGameTordRequestSkipResponseStatus() == 1);
        assertEquals(bob.id, server.games.get(gameId).turn);
        // bob's row is back at action 5 with recipientsTurn 0.
        phoneOf(bob, r -> r.getRecipientsTurn() == 0);
        assertEquals(5, row().getTordAction());
        // bob asks again with a new reason.
        move(() -> WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(TordAskRequestSkipService.class)
                .setInputData(new Data.Builder().putInt("gameId", gameId).putString("reason", "Really, I am at work").build()).build()),
                r -> r.getRecipientsTurn() == 1);
        // Once recipientsTurn is back at 0, ann's row has taken in the second request.
        phoneOf(ann, r -> r.getRecipientsTurn() == 0);
        requested = open(SkipRequestedActivity.class);
        assertEquals("Really, I am at work", ((TextView) requested.findViewById(R.id.into_request_desc)).getText().toString());
        // Accepting moves ann's row to action 6, starts SubmitTordActivity, and gives the turn to
        // ann.
        tap(requested.findViewById(R.id.into_btn_accept_holder));
        online(() -> row().getTordAction() == 6);
        // A final copy of the screen for use in the lambda below.
        SkipRequestedActivity accepted = requested;
        waitUntil(() -> Shadows.shadowOf(accepted).peekNextStartedActivity() != null);
        assertEquals(SubmitTordActivity.class.getName(), Shadows.shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ann.id, server.games.get(gameId).turn);
        // bob's row also reaches action 6, with recipientsTurn 1.
        phoneOf(bob, r -> r.getTordAction() == 6);
        assertEquals(1, row().getRecipientsTurn());
    }

    @Test
    public void c14_viewTheAnswerReactWithAMessageAndRateIt() {
        // ann is to view bob's truth answer "My neighbour".
        asked(0, 0, 1, "Who was your first crush?");
        move(() -> WorkLauncher.scheduleTordAnswerTruthService(gameId, "My neighbour"), r -> r.getGameAnswerTruthStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 8);
        TruthViewingActivity viewing = open(TruthViewingActivity.class);
        assertEquals("My neighbour", ((TextView) viewing.findViewById(R.id.into_truth_answer)).getText().toString());
        RecyclerView reactions = viewing.findViewById(R.id.into_recycler_view);
        // Finds the first adapter position whose view type is 1; the reaction image is looked for
        // in that row.
        int position = 0;
        while (reactions.getAdapter().getItemViewType(position) != 1) position++;
        reactions.scrollToPosition(position);
        int first = position;
        // The holder exists only once the scroll has been laid out.
        waitUntil(() -> reactions.findViewHolderForAdapterPosition(first) != null);
        tap(reactions.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.into_reaction_image));
        // The tapped reaction is stored in ann's row; the value is kept to compare with bob's row
        // later.
        int reaction = row().getGameReactionPlaced();
        assertTrue(reaction > 0);
        // The editor dialog is read only after the second tap.
        tap(viewing.findViewById(R.id.into_btn_edit_holder));
        tap(viewing.findViewById(R.id.into_btn_edit_holder));
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.into_limit)).setText("Sweet!");
        tap(editor.getButton(AlertDialog.BUTTON_POSITIVE));
        // Continue starts TordRateActivity, which is then opened here with the current row.
        tap(viewing.findViewById(R.id.into_btn_continue_holder));
        assertEquals(TordRateActivity.class.getName(), Shadows.shadowOf(viewing).getNextStartedActivity().getComponent().getClassName());
        TordRateActivity rate = open(TordRateActivity.class);
        tap(rate.findViewById(R.id.into_thumbs_up));
        // The thumbs-up moves ann's row to action 2 and adds one like to bob on the server.
        online(() -> row().getGameRateStatus() == 1);
        assertEquals(2, row().getTordAction());
        assertEquals(1, bob.i("likesReceived"));
        // bob's row records the reaction, the message, and the rating 1 received for the answer.
        phoneOf(bob, r -> r.getGameRateReceivedCounter() == 1);
        assertEquals(reaction, row().getGameAnswerReactionReceived1());
        assertEquals("Sweet!", row().getGameReactionMessageReceived1());
        assertEquals(1, row().getGameAnswerRateReceived1());
    }

    @Test
    public void c14_continueComesBackWhenTheViewingWaitEnds() {
        asked(0, 0, 1, "Who was your first crush?");
        move(() -> WorkLauncher.scheduleTordAnswerTruthService(gameId, "My neighbour"), r -> r.getGameAnswerTruthStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 8);
        // The viewing wait is set directly in the table to end 60000 ms from now.
        SqlHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE TordContract SET gameViewingStatusTime = ? WHERE gameId = ?",
                new Object[]{System.currentTimeMillis() + 60000, gameId});
        TruthViewingActivity viewing = open(TruthViewingActivity.class);
        // Continue stays disabled while that wait runs.
        assertFalse(viewing.findViewById(R.id.into_btn_continue_holder).isEnabled());
        // After 60000 ms of idling, the wait set above has passed, and continue leads to the
        // rating screen.
        idle(60000);
        tap(viewing.findViewById(R.id.into_btn_continue_holder));
        assertEquals(TordRateActivity.class.getName(), Shadows.shadowOf(viewing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void c15_nextRoundWithNewContentOnceBothAreReady() {
        gameInProgress(0, 0);
        // Three passes of two turns, six turns in all, complete a round; ann holds the device at
        // the end, at action 11.
        for (int turn = 0; turn < 3; turn++) {
            playTurn(bob, ann);
            playTurn(ann, bob);
        }
        assertEquals(11, row().getTordAction());
        RoundCompletedActivity completed = open(RoundCompletedActivity.class);
        // The settings sheet's into_sexy_bg entry is chosen before continuing; the server then
        // stores gameContent 3.
        tap(completed.findViewById(R.id.into_settings));
        tap(((BottomSheet) ShadowDialog.getLatestDialog()).getWindow().getDecorView().findViewById(R.id.into_sexy_bg));
        tap(completed.findViewById(R.id.into_btn_continue_holder));
        // After the first player continues, the server's round is 1; the second continue below
        // makes it 2.
        online(() -> row().getGameNextRoundStatus() == 1);
        assertEquals(3, server.games.get(gameId).f.get("gameContent"));
        assertEquals(1, server.games.get(gameId).f.get("round"));
        // ann's row shows the opponent ready for the next round while staying at action 11.
        phoneOf(ann, r -> r.getGameRecipientReadyForNextRound() == 1);
        assertEquals(11, row().getTordAction());
        completed = open(RoundCompletedActivity.class);
        tap(completed.findViewById(R.id.into_btn_continue_holder));
        online(() -> row().getGameNextRoundStatus() == 1);
        // After both continue, round 2 starts with the turn on bob and recipientsTurn 1 on ann's
        // row.
        assertEquals(2, server.games.get(gameId).f.get("round"));
        assertEquals(bob.id, server.games.get(gameId).turn);
        assertEquals(2, row().getRound());
        assertEquals(1, row().getRecipientsTurn());
        // bob's row reaches action 2, recipientsTurn 0, and content 3.
        phoneOf(bob, r -> r.getGameRecipientReadyForNextRound() == 1);
        assertEquals(2, row().getTordAction());
        assertEquals(0, row().getRecipientsTurn());
        assertEquals(3, row().getGameContent());
    }

    @Test
    public void c15_theRoundCompletedScreenOpenedLateLeavesTheNextRoundAlone() {
        gameInProgress(0, 0);
        for (int turn = 0; turn < 3; turn++) {
            playTurn(bob, ann);
            playTurn(ann, bob);
        }
        // A copy of the row at the end of the round, kept for later.
        TordObject completedRound = row(); // as the round-completed notification carries it
        tap(open(RoundCompletedActivity.class).findViewById(R.id.into_btn_continue_holder));
        online(() -> row().getGameNextRoundStatus() == 1);
        phoneOf(ann, r -> r.getGameRecipientReadyForNextRound() == 1);
        tap(open(RoundCompletedActivity.class).findViewById(R.id.into_btn_continue_holder));
        online(() -> row().getGameNextRoundStatus() == 1);
        // bob's row must show both ready and action 2 before he starts the new round.
        phoneOf(bob, r -> r.getGameRecipientReadyForNextRound() == 1 && r.getTordAction() == 2);
        // A full choose and ask of the new round, leaving bob at action 4.
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 1), r -> r.getTordAction() == 3);
        phoneOf(ann, r -> r.getTordAction() == 3);
        move(() -> WorkLauncher.scheduleTordAskTruthService(gameId, "Your best holiday?", false), r -> r.getRecipientsTurn() == 1);
        phoneOf(bob, r -> r.getTordAction() == 4);
        // bob opens the old round's screen only now: it hands on to the question
        RoundCompletedActivity late = Robolectric.buildActivity(RoundCompletedActivity.class,
                new Intent(app, RoundCompletedActivity.class).putExtra("tordObject", completedRound)).setup().get();
        // Opened with the old round's object, the screen finishes at once, and bob's row keeps the
        // new question and action 4.
        assertTrue(late.isFinishing());
        assertEquals("Your best holiday?", row().getGameAskTruthText());
        assertEquals(4, row().getTordAction());
    }

    @Test
    public void c15_endTheGameWhenTheRoundIsComplete() {
        gameInProgress(0, 0);
        for (int turn = 0; turn < 3; turn++) {
            playTurn(bob, ann);
            playTurn(ann, bob);
        }
        RoundCompletedActivity completed = open(RoundCompletedActivity.class);
        // The more sheet's delete entry ends the game at once on this device: action 7 with ended
        // reason 15.
        tap(completed.findViewById(R.id.into_more));
        tap(((BottomSheet) ShadowDialog.getLatestDialog()).getWindow().getDecorView().findViewById(R.id.fragment_history_bottom_sheet_delete));
        assertEquals(7, row().getTordAction());
        assertEquals(15, row().getGameEndedReason());
        // The server marks the game with status 2, and ann's row reaches action 7.
        online(() -> server.games.get(gameId).status == 2);
        phoneOf(ann, r -> r.getTordAction() == 7);
    }

    @Test
    public void c16_nudgeTheOpponentOnceTwentyMinutesHavePassed() {
        gameInProgress(0, 0);
        // bob chooses dare and waits for ann on the waiting screen.
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 2), r -> r.getTordAction() == 3);
        WaitTordActivity waiting = open(WaitTordActivity.class);
        tap(waiting.findViewById(R.id.into_btn_ping_holder));
        // The first ping is too early: the toast's text starts with the retry message for "19
        // minutes".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(waiting.getString(R.string.into_dare_ping_again_in, "19 minutes")));
        // The app reads the wall clock: the ping time it stored 20 minutes ahead is now behind.
        SqlHelper.getInstance(app).updateTimePingSent(gameId, System.currentTimeMillis() - 1);
        tap(waiting.findViewById(R.id.into_btn_ping_holder));
        // The ping is done once the row counts one ping sent and the success toast is shown.
        online(() -> row().getTotalPingsSent() == 1);
        waitUntil(() -> waiting.getString(R.string.into_toast_dare_ping_success).equals(ShadowToast.getTextOfLatestToast()));
        // The last push stored for ann has type tordPing, and her row records the ping
        // notification.
        assertEquals("tordPing", ann.pushes.get(ann.pushes.size() - 1).get("type"));
        phoneOf(ann, r -> r.getPingNotification1() != 0);
    }

    @Test
    public void c19_cleanSlateAfterADislikedAnswerCosts50CoinsOnce() throws Exception {
        // ann will dislike bob's truth answer "Nobody".
        asked(0, 0, 1, "Who was your first crush?");
        move(() -> WorkLauncher.scheduleTordAnswerTruthService(gameId, "Nobody"), r -> r.getRecipientsTurn() == 1);
        phoneOf(ann, r -> r.getTordAction() == 8);
        // Like 0 sends a dislike, and bob's reputation on the server is 0.
        move(() -> WorkLauncher.scheduleTordRateService(gameId, 0, 0, bob.id, 0, ""), r -> r.getGameRateSentCounter() == 1);
        phoneOf(bob, r -> r.getGameRateReceivedCounter() == 1);
        assertEquals(0, bob.i("tordReputation"));

        ProfileFragment profile = openProfile();
        // The default 1 keeps the wait from passing before the profile has loaded reputation 0.
        online(() -> Prefs.getInt("userTordReputation", 1) == 0);
        tap(profile.requireView().findViewById(R.id.into_thumb_bg));
        // With the coins bob has now, the clean-slate purchase is refused with the
        // not-enough-coins toast.
        tap(powersDialog(profile).requireView().findViewById(R.id.into_btn_coin));
        assertEquals(app.getString(R.string.into_toast_not_enough_coins), ShadowToast.getTextOfLatestToast());

        // bob gets 60 coins on the server and signs in again so his device loads them.
        bob.f.put("userCoins", 60); // bought in the store meanwhile (G jobs)
        signInHere(bob);
        profile = openProfile();
        tap(profile.requireView().findViewById(R.id.into_thumb_bg));
        tap(powersDialog(profile).requireView().findViewById(R.id.into_btn_coin));
        // The clean slate costs 50 coins: 60 − 50 leaves 10, and reputation goes back to 1 on the
        // server.
        online(() -> bob.i("tordReputation") == 1 && bob.i("userCoins") == 10);
        assertEquals(app.getString(R.string.into_toast_clean_slate), ShadowToast.getTextOfLatestToast());
        // The device's preferences show the same reputation and coins after the purchase.
        assertEquals(1, Prefs.getInt("userTordReputation", 0));
        assertEquals(10, Prefs.getInt("userCoins", 0));
    }

    /** Opens the game as a player does: the Dares tab of the main screen, then the game's row. */
    private <T extends Activity> T fromDaresTab(Class<T> screen) throws Exception {
        // launch() opens the app's launcher screen, used here as a FragmentActivity.
        FragmentActivity main = (FragmentActivity) launch();
        ViewGroup tabs = main.findViewById(R.id.into_bottom_tabs);
        // The fifth child of the tab bar's first child is the Dares tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(4));
        RecyclerView list = shown(main, TordFragment.class).requireView().findViewById(R.id.into_recycler_view);
        // Only rows already laid out are checked; each poll looks again until the game's row
        // appears, taps it once, and stops.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                Object item = ((BaseRecyclerAdapter) list.getAdapter()).getItem(holder.getAdapterPosition());
                if (item instanceof TordObject game && game.getGameId() == gameId) {
                    tap(holder.itemView);
                    return true;
                }
            }
            return false;
        });
        // The intent the row's tap started must name the expected screen; that screen is built
        // from it and tracked for phoneOf.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private ProfileFragment openProfile() throws Exception {
        FragmentActivity main = (FragmentActivity) launch();
        // The profile holder opens ProfileFragment on the main screen.
        tap(main.findViewById(R.id.into_profile_holder));
        return shown(main, ProfileFragment.class);
    }

    /**
     * The powers dialog is looked for among the fragments of the fragment's activity.
     */
    private static PowersDialog powersDialog(Fragment from) {
        return shown(from.requireActivity(), PowersDialog.class);
    }

    /** Waits until a fragment of this class is on screen and returns it. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Polls until a visible fragment of the type exists, then looks it up again to return it.
        waitUntil(() -> find(activity.getSupportFragmentManager().getFragments(), type) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Searches depth-first through child fragment managers and returns the first visible match, or
     * null.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void c14_viewTheDarePhotoAndDislikeIt() throws Exception {
        // bob answers the dare with a yellow 64 by 48 JPEG saved in the app's files directory.
        asked(0, 0, 2, "Show us your breakfast");
        File photo = new File(app.getFilesDir(), "breakfast.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (OutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The dare worker gets the file's path and the text "Eggs"; the move ends when the turn is
        // the recipient's.
        move(() -> WorkLauncher.scheduleTordAnswerDareService(gameId, 0, 0, 1, 0, 0, photo.getPath(), null, "Eggs"),
                r -> r.getRecipientsTurn() == 1);
        phoneOf(ann, r -> r.getTordAction() == 9);
        DareViewingActivity viewing = open(DareViewingActivity.class);
        // The answer button downloads the photo; each poll idles the main looper for 500 ms until
        // the local file is as long as the server's copy.
        tap(viewing.findViewById(R.id.into_btn_answer_holder));
        waitUntil(() -> {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // mediaOf gives the server's file key without its extension, so ".jpg" is added here.
            return new File(row().getMediaFileName()).length() == server.files.get(mediaOf(gameId) + ".jpg").length;
        });
        tap(viewing.findViewById(R.id.into_btn_continue_holder));
        assertEquals(TordRateActivity.class.getName(), Shadows.shadowOf(viewing).getNextStartedActivity().getComponent().getClassName());
        TordRateActivity rate = open(TordRateActivity.class);
        // A thumbs-down keeps bob's reputation at 0 on the server, and bob's row records rating 0.
        tap(rate.findViewById(R.id.into_thumbs_down));
        online(() -> row().getGameRateStatus() == 1);
        assertEquals(0, bob.i("tordReputation"));
        phoneOf(bob, r -> r.getGameRateReceivedCounter() == 1);
        assertEquals(0, row().getGameAnswerRateReceived1());
    }

    @Test
    public void c14_aThirdDislikeCostsTheLastLifeAndEndsTheGame() {
        // With lives 1, the first two dislikes leave the game running; the third is given on the
        // rate screen itself.
        gameInProgress(0, 1);
        turnToViewing(bob, ann);
        rate(bob, 0);
        playTurn(ann, bob);
        turnToViewing(bob, ann);
        rate(bob, 0);
        playTurn(ann, bob);
        turnToViewing(bob, ann);
        TordRateActivity rate = open(TordRateActivity.class);
        // Waits out the same pause rate() waits out before sending, since the screen's rating is
        // also rate-limited.
        waitUntil(() -> System.currentTimeMillis() > Prefs.getLong("tordRateRequestSentTimeOut", 0));
        tap(rate.findViewById(R.id.into_thumbs_down));
        // The third dislike ends the game: action 7 with ended reason 4, server status 2, and
        // GameEndedActivity started.
        online(() -> row().getTordAction() == 7);
        assertEquals(4, row().getGameEndedReason());
        assertEquals(2, server.games.get(gameId).status);
        waitUntil(() -> Shadows.shadowOf(rate).peekNextStartedActivity() != null);
        assertEquals(GameEndedActivity.class.getName(), Shadows.shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        phoneOf(bob, r -> r.getTordAction() == 7);
    }

    /**
     * The key of the game's media upload on the server, without its extension.
     */
    private String mediaOf(int game) {
        return "tord/i/" + ((Map<?, ?>) server.games.get(game).f.get("media")).get("mediaId");
    }

    /** A tap a moment after the last one (OnSingleClickListener ignores taps closer than 600 ms). */
    protected static void tap(View view) {
        // One second between taps is more than 600 ms, so no tap in this class is ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppTestCase.tap(view);
    }
}
