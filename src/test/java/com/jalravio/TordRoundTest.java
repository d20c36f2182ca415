package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
        login.findViewById(R.id.into_finish).performClick();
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
        create.findViewById(R.id.into_btn_truth_holder).performClick();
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
        submit.findViewById(R.id.into_btn_submit_disabled_holder).performClick();
        assertEquals(submit.getString(R.string.into_btn_submit_choose), ShadowToast.getTextOfLatestToast());
        submit.findViewById(R.id.into_shuffle).performClick();
        online(() -> row().getGameShuffleCount() == 1);
        TextView second = submit.findViewById(R.id.into_random_text_2);
        waitUntil(() -> second.getText().toString().equals(row().getGameRandomText2()));
        submit.findViewById(R.id.into_checkbox_2).performClick();
        submit.findViewById(R.id.into_btn_submit_holder).performClick();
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
        submit.findViewById(R.id.into_switch_holder).performClick();
        submit.findViewById(R.id.into_btn_submit_holder).performClick();
        online(() -> server.outbox.stream().anyMatch(m -> m.toString().contains("What did you dream last night?")));
        assertEquals("What did you dream last night?", server.games.get(gameId).f.get("question"));
    }
}
