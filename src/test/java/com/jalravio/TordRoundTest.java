package com.jalravio;

import static org.junit.Assert.assertEquals;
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
import com.jalravio.activities.ui.TruthAnswerActivity;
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
import java.io.File;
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

    private Store.User ann, bob, current;
    private int gameId;

    /** ann invites bob with the given skipping and lives; bob takes the invite and holds the phone. */
    private void gameInProgress(int skipping, int lives) {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ann = signIn("ann" + server.users.size());
        bob = server.addUser("bob" + server.users.size(), AndroidUtilities.getHash("secret1"));
        current = ann;
        int before = server.games.size();
        WorkLauncher.scheduleTordInviteService(bob.id, 0, 1, 3, 1, lives, skipping, 0, AndroidUtilities.getID(), false, 0, 0);
        online(() -> server.games.size() > before);
        gameId = server.games.keySet().stream().reduce((a, b) -> b).get();
        online(() -> row() != null);
        phoneOf(bob, r -> r.getTordAction() == 1);
        move(() -> WorkLauncher.scheduleTordAcceptInvite(gameId), r -> r.getInviteResponseStatus() == 1);
    }

    /** bob chooses (1 truth, 2 dare), ann writes it; bob holds the phone with the question to answer. */
    private void asked(int skipping, int lives, int choice, String question) {
        gameInProgress(skipping, lives);
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, choice), r -> r.getChoiceResponseStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 3);
        move(() -> {
            if (choice == 1) WorkLauncher.scheduleTordAskTruthService(gameId, question, false);
            else WorkLauncher.scheduleTordGiveDareService(gameId, question, false);
        }, r -> r.getGameSubmitStatus() == 1);
        phoneOf(bob, r -> r.getTordAction() == (choice == 1 ? 4 : 5));
    }

    /** The player on this phone makes a move through the app's worker; waits for its local result. */
    private void move(Runnable worker, Predicate<TordObject> done) {
        worker.run();
        online(() -> done.test(row()));
    }

    /**
     * Waits for the condition while the network is up: the app's workers ask for a connection
     * (NetworkType.CONNECTED), which the test WorkManager only grants when told.
     */
    private void online(BooleanSupplier condition) {
        waitUntil(() -> {
            try {
                WorkManager wm = WorkManager.getInstance(app);
                for (WorkInfo w : wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(w.getId());
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * Hands the game to the other player's phone (their database, their sign-in) and lets the
     * pushes waiting for them arrive, until their row shows what they should see.
     */
    private void phoneOf(Store.User user, Predicate<TordObject> arrived) {
        File db = new File(SqlHelper.getInstance(app).getWritableDatabase().getPath());
        SqlHelper.getInstance(app).close();
        db.renameTo(new File(db.getPath() + "." + current.id));
        new File(db.getPath() + "." + user.id).renameTo(db);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.into_username)).setText(user.name());
        ((TextView) login.findViewById(R.id.into_password)).setText("secret1");
        tap(login.findViewById(R.id.into_finish));
        waitUntil(() -> Prefs.getInt("accountId", 0) == user.id);
        current = user;
        WorkLauncher.scheduleFcmJob();
        online(() -> row() != null && arrived.test(row()));
    }

    private TordObject row() {
        return SqlHelper.getInstance(app).getTordObjectByGameId(gameId);
    }

    /** Opens the game's screen as TordFragment does: the row as the "tordObject" extra. */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra("tordObject", row());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void c7_chooseTruthSendsTheChoiceToTheAsker() {
        gameInProgress(0, 0);
        CreateTordActivity create = open(CreateTordActivity.class);
        tap(create.findViewById(R.id.into_btn_truth_holder));
        online(() -> row().getChoiceResponseStatus() == 1);
        assertEquals(1, server.games.get(gameId).f.get("choice"));
        assertEquals(ann.id, server.games.get(gameId).turn);
        assertEquals(1, row().getTordChoice());
        waitUntil(() -> Shadows.shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(WaitTordActivity.class.getName(), Shadows.shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        phoneOf(ann, r -> r.getTordAction() == 3);
        assertEquals(0, row().getRecipientsTurn());
    }

    @Test
    public void c8_shuffleAndPickADareSendsItToTheAnswerer() {
        gameInProgress(0, 0);
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 2), r -> r.getChoiceResponseStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 3);
        SubmitTordActivity submit = open(SubmitTordActivity.class);
        tap(submit.findViewById(R.id.into_btn_submit_disabled_holder));
        assertEquals(submit.getString(R.string.into_btn_submit_choose), ShadowToast.getTextOfLatestToast());
        tap(submit.findViewById(R.id.into_shuffle));
        online(() -> row().getGameShuffleCount() == 1);
        TextView second = submit.findViewById(R.id.into_random_text_2);
        waitUntil(() -> second.getText().toString().equals(row().getGameRandomText2()));
        tap(submit.findViewById(R.id.into_checkbox_2));
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        online(() -> server.games.get(gameId).turn == bob.id);
        assertEquals(second.getText().toString(), server.games.get(gameId).f.get("question"));
        phoneOf(bob, r -> r.getTordAction() == 5);
        assertEquals(second.getText().toString(), row().getGameAskDareText());
    }

    @Test
    public void c9_ownTruthIsAskedAndSuggestedToTheApp() {
        gameInProgress(0, 0);
        move(() -> WorkLauncher.scheduleTordChoiceService(gameId, 1), r -> r.getChoiceResponseStatus() == 1);
        phoneOf(ann, r -> r.getTordAction() == 3);
        SubmitTordActivity submit = open(SubmitTordActivity.class);
        ((TextView) submit.findViewById(R.id.into_random_text_0)).setText("What did you dream last night?");
        tap(submit.findViewById(R.id.into_switch_holder));
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        online(() -> server.outbox.stream().anyMatch(m -> m.toString().contains("What did you dream last night?")));
        assertEquals("What did you dream last night?", server.games.get(gameId).f.get("question"));
    }

    @Test
    public void c10_answerATruth() {
        asked(0, 0, 1, "Who was your first crush?");
        TruthAnswerActivity answer = open(TruthAnswerActivity.class);
        assertEquals("Who was your first crush?", ((TextView) answer.findViewById(R.id.into_truth_text)).getText().toString());
        tap(answer.findViewById(R.id.into_send));
        assertEquals(answer.getString(R.string.into_toast_dare_answer_truth), ShadowToast.getTextOfLatestToast());
        ((TextView) answer.findViewById(R.id.embedded_text_editor)).setText("My neighbour");
        tap(answer.findViewById(R.id.into_send));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        online(() -> row().getGameAnswerTruthStatus() == 1);
        assertEquals("My neighbour", server.games.get(gameId).f.get("answer"));
        waitUntil(() -> Shadows.shadowOf(answer).peekNextStartedActivity() != null);
        assertEquals(WaitTordActivity.class.getName(), Shadows.shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
        phoneOf(ann, r -> r.getTordAction() == 8);
        assertEquals("My neighbour", row().getGameAnswerTruthText());
    }

    @Test
    public void c11_answerADareWithACameraPhoto() throws Exception {
        asked(0, 0, 2, "Show us your breakfast");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Prefs.putBoolean("tordPlaySafeFirstTimeAlert", true);
        DareAnswerActivity answer = open(DareAnswerActivity.class);
        tap(answer.findViewById(R.id.into_btn_answer_holder));
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), answer.getString(R.string.attach_take_photo));
        Intent camera = Shadows.shadowOf(answer).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = answer.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(answer).receiveResult(camera, Activity.RESULT_OK, null);
        online(() -> row().getGameAnswerDareStatus() == 1);
        Object mediaId = ((java.util.Map<?, ?>) server.games.get(gameId).f.get("media")).get("mediaId");
        assertTrue(server.files.containsKey("tord/i/" + mediaId + ".jpg"));
        phoneOf(ann, r -> r.getTordAction() == 9);
        assertTrue(row().getMediaUrl().endsWith("tord/i/" + mediaId + ".jpg"));
    }

    @Test
    public void c12_skipATruthOnceThenPlusIsNeeded() {
        asked(1, 0, 1, "Who was your first crush?");
        TruthSkipActivity skip = open(TruthSkipActivity.class);
        tap(skip.findViewById(R.id.into_btn_skip_holder));
        online(() -> row().getGameSkipStatus() == 1);
        assertEquals(1, server.games.get(gameId).f.get("skips_" + bob.id));
        assertEquals(ann.id, server.games.get(gameId).turn);
        phoneOf(ann, r -> r.getTordAction() == 6);
        SubmitTordActivity submit = open(SubmitTordActivity.class);
        ((TextView) submit.findViewById(R.id.into_random_text_0)).setText("Who was your first crush?");
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        assertEquals(submit.getString(R.string.into_toast_truth_same_question), ShadowToast.getTextOfLatestToast());
        ((TextView) submit.findViewById(R.id.into_random_text_0)).setText("What is your worst habit?");
        tap(submit.findViewById(R.id.into_btn_submit_holder));
        online(() -> row().getGameSubmitStatus() == 1);
        phoneOf(bob, r -> "What is your worst habit?".equals(r.getGameAskTruthText()));
        assertEquals(4, row().getTordAction());
        skip = open(TruthSkipActivity.class);
        tap(skip.findViewById(R.id.into_btn_skip_holder));
        assertEquals(skip.getString(R.string.into_toast_skip_unlimited), ShadowToast.getTextOfLatestToast());
        assertEquals(bob.id, server.games.get(gameId).turn);
    }

    @Test
    public void c13_acceptTheOpponentsSkipRequestAndAskAgain() {
        asked(1, 0, 2, "Sing in the street");
        move(() -> WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(TordAskRequestSkipService.class)
                .setInputData(new Data.Builder().putInt("gameId", gameId).putString("reason", "I am at work").build()).build()),
                r -> r.getRecipientsTurn() == 1);
        phoneOf(ann, r -> r.getTordAction() == 12);
        SkipRequestedActivity requested = open(SkipRequestedActivity.class);
        assertEquals("I am at work", ((TextView) requested.findViewById(R.id.into_request_desc)).getText().toString());
        tap(requested.findViewById(R.id.into_btn_accept_holder));
        assertEquals(requested.getString(R.string.into_toast_verify_email), ShadowToast.getTextOfLatestToast());
        ann.f.put("userEmailVerified", "1");
        phoneOf(ann, r -> true);
        requested = open(SkipRequestedActivity.class);
        tap(requested.findViewById(R.id.into_btn_accept_holder));
        online(() -> row().getGameTordRequestSkipResponseStatus() == 1);
        assertEquals(6, row().getTordAction());
        SkipRequestedActivity accepted = requested;
        waitUntil(() -> Shadows.shadowOf(accepted).peekNextStartedActivity() != null);
        assertEquals(SubmitTordActivity.class.getName(), Shadows.shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ann.id, server.games.get(gameId).turn);
        phoneOf(bob, r -> r.getTordAction() == 6);
        assertEquals(1, row().getRecipientsTurn());
    }

    /** A tap a moment after the last one (OnSingleClickListener ignores taps closer than 600 ms). */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            tap(root);
        } else if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) clickText(group.getChildAt(i), text);
        }
    }
}
