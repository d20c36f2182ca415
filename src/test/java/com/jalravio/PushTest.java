/*
 * Tests the push path from the server to the phone's notification shade: registering the push
 * token, showing the pushes waiting on the server as notifications, and answering through the
 * notifications' buttons. Other accounts act through post, which forwards to OtherApp.post, and
 * through peer(...).emit, and each action leaves a push queued for the signed-in account on the
 * server. After pushArrives the tests wait for NotificationManager's notifications, which shade
 * copies out. shown and waitForNotification find a notification by its title and text, and press
 * fires one of its buttons. game and row read the server's game and the local game row, so each
 * step can wait for its effect on both sides.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.jalravio.jobs.FcmListenerService;
import com.jalravio.preferences.Prefs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import com.jalravio.database.SqlHelper;
import android.app.Application;
import android.content.Intent;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.fragments.MatchOverviewFragment;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.android.controller.ActivityController;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.TordObject;
import com.jalravio.utils.AndroidUtilities;
import stubserver.Store;

/** J1–J3: the push token, pending pushes shown as notifications, and the notifications' buttons. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ChatTestCase {

    private static JSONObject post(Store.User who, Object... keysAndValues) throws Exception {
        // The reply is the server's JSON answer, which the invite tests read gameId from.
        return OtherApp.post(who, keysAndValues);
    }

    /** The notifications on the phone's shade, newest last. */
    private List<Notification> shade() {
        // A new list is returned on every call, so each poll sees the notifications present at
        // that moment.
        return new ArrayList<>(Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        // A notification without that extra gives null here instead of an exception, so shown
        // simply passes over it.
        return s == null ? null : s.toString();
    }

    /**
     * A null body matches any text; the first match in shade order is returned, or null when
     * nothing matches.
     */
    private Notification shown(String title, String body) {
        for (Notification n : shade()) {
            if (title.equals(text(n, Notification.EXTRA_TITLE)) && (body == null || body.equals(text(n, Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    private String gcmId(Store.User u) {
        synchronized (server) {
            // The token is read under the server's lock, like every other access to the store in
            // these tests.
            return (String) u.f.get("gcmId");
        }
    }

    @Test
    public void j1_thePushTokenIsRegisteredWithTheServer() throws Exception {
        Store.User me = player("j1_tia");
        synchronized (server) {
            // The stored token is emptied first, so only a new registration by the app can make
            // the server's copy equal the app's.
            me.f.put("gcmId", "");
        }
        launch();
        idle(1000); // the main screen asks for the token a second after it opens
        // pushStringStatus reaches 1 once the server has accepted the token.
        waitForWork(() -> Prefs.getInt("pushStringStatus", 0) == 1);
        assertEquals(Prefs.getString("pushString", null), gcmId(me));
        assertTrue(Prefs.getLong("lastPushRegisterTime", 0) > 0);

        // the push service hands out a new token
        Robolectric.buildService(FcmListenerService.class).create().get().onNewToken("token-after-restore");
        // Calling onNewToken directly on a created service must send the new token to the server
        // and also store it in Prefs.
        waitForWork(() -> "token-after-restore".equals(gcmId(me)));
        assertEquals("token-after-restore", Prefs.getString("pushString", null));
    }

    @Test
    public void j2_pendingPushesAreShownAsNotifications() throws Exception {
        Store.User me = player("j2_max");
        launch();
        // Each of the five accounts causes one kind of notification below.
        Store.User ann = other("ann"), bob = other("bob"), cid = other("cid"), dan = other("dan"), eve = other("eve");
        post(ann, "action", "viewedProfiles", "accountIds", me.id);
        post(bob, "action", "cardsSwipeRight", "accountId", me.id);
        post(cid, "action", "sendSuperLike", "recipientAccountId", me.id);
        synchronized (server) {
            // With this like already in the store, the swipe by the same account below is
            // announced as a match instead of a like.
            me.likes.put(dan.id, System.currentTimeMillis());
        }
        post(dan, "action", "cardsSwipeRight", "accountId", me.id);
        post(eve, "action", "tordSendInvite", "recipientAccountId", me.id, "gameMode", 1, "gamePlayStyle", 1, "gameContent", 1,
                "gameLives", 0, "gameSkipping", 1, "gameTimeLimit", 0);
        Store.User fay = other("fay");
        peer(fay, me).emit("sendMessage", "messageType", 0, "messageStatusId", "fay-1", "message", "are you there?");
        // Six pushes are expected: a profile view, a like, a super like, a match, a game invite
        // and a chat request.
        waitUntil(() -> me.pushes.size() == 6);

        pushArrives();
        waitForWork(() -> shade().size() >= 6);
        assertTrue(shown(ann.name(), ann.name() + " viewed your profile") != null);
        assertTrue(shown(bob.name(), bob.name() + " likes you") != null);
        assertTrue(shown(cid.name(), cid.name() + " super liked you") != null);
        assertTrue(shown(dan.name(), dan.name() + " matched with you") != null);
        assertTrue(shown("Truth or dare", eve.name() + " invites you to a game of truth or dare") != null);
        // The chat request shows the name with its first three characters replaced by "Fay", a
        // capitalised form, while the other notifications use the name as stored.
        assertTrue(shown("New chat request", "Fay" + fay.name().substring(3) + " wants to chat with you") != null);

        // a tap on the visitor's notification opens the visitors
        Intent open = Shadows.shadowOf(shown(ann.name(), null).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A running MainActivity is given the intent through newIntent, and the idle lets it
        // switch pages before the pager is read.
        main.newIntent(open);
        ShadowLooper.idleMainLooper();
        ViewPager pager = fragment(main.get(), MatchOverviewFragment.class).requireView().findViewById(R.id.into_pager);
        // Page 2 of the match overview is where the visitors are shown.
        assertEquals(2, pager.getCurrentItem());
    }

    /** Taps the notification's button with that label. */
    private static void press(Notification n, String label) throws Exception {
        for (Notification.Action a : n.actions) {
            // Button titles are CharSequences, so the label is compared with contentEquals; the
            // idle then runs whatever handles the sent intent.
            if (label.contentEquals(a.title)) {
                a.actionIntent.send();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private Notification waitForNotification(String title, String body) {
        Notification[] n = new Notification[1];
        // A lambda cannot assign to a local variable, so the one-element array holds the
        // notification the wait found.
        waitForWork(() -> (n[0] = shown(title, body)) != null);
        return n[0];
    }

    private Store.Game game(int id) {
        synchronized (server) {
            return server.games.get(id);
        }
    }

    @Test
    public void j3_acceptAnInviteAndChooseTruthFromTheNotifications() throws Exception {
        Store.User me = player("j3_ida");
        launch();
        Store.User eve = other("eve"), fox = other("fox");
        int game = post(eve, "action", "tordSendInvite", "recipientAccountId", me.id, "gameMode", 1, "gamePlayStyle", 1,
                "gameContent", 1, "gameLives", 0, "gameSkipping", 1, "gameTimeLimit", 0).getInt("gameId");
        int declined = post(fox, "action", "tordSendInvite", "recipientAccountId", me.id, "gameMode", 1, "gamePlayStyle", 1,
                "gameContent", 1, "gameLives", 0, "gameSkipping", 1, "gameTimeLimit", 0).getInt("gameId");
        pushArrives();
        press(waitForNotification("Truth or dare", eve.name() + " invites you to a game of truth or dare"), "ACCEPT");
        // The server marks an accepted game with status 1, and below a declined game gets -1 and
        // loses its local row.
        waitForWork(() -> game(game).status == 1);
        press(waitForNotification("Truth or dare", fox.name() + " invites you to a game of truth or dare"), "DECLINE");
        waitForWork(() -> game(declined).status == -1);
        assertTrue(SqlHelper.getInstance(app).getTordObjectByGameId(declined) == null);

        // accepted in the background, the game asks for the first choice
        Notification choice = null;
        // The choice notification is found by its two buttons with TRUTH first; if several match,
        // the last one in shade order is kept.
        for (Notification n : shade()) if (n.actions != null && n.actions.length == 2 && "TRUTH".contentEquals(n.actions[0].title)) choice = n;
        assertTrue(choice != null);
        press(choice, "TRUTH");
        waitForWork(() -> game(game).f.get("choice") != null);
        // The server stores 1 as the choice after TRUTH is pressed, and the inviting account is
        // sent a tordChoice push.
        assertEquals(1, game(game).f.get("choice"));
        assertTrue(stored(() -> eve.pushes.stream().anyMatch(p -> "tordChoice".equals(p.get("type")))));
    }

    private TordObject row(int gameId) {
        // Returns null until the game's row exists in the local database.
        return SqlHelper.getInstance(app).getTordObjectByGameId(gameId);
    }

    @Test
    public void j3_answerASkipRequestFromTheNotification() throws Exception {
        Store.User me = player("j3_ola");
        launch();
        Store.User gil = other("gil");
        // The invite work is scheduled directly, and the server game whose sender is the signed-in
        // account shows that the invite arrived.
        WorkLauncher.scheduleTordInviteService(gil.id, 0, 1, 3, 1, 0, 1, 0, AndroidUtilities.getID(), false, 0, 0);
        waitForWork(() -> stored(() -> server.games.values().stream().anyMatch(g -> g.from == me.id)));
        int gameId = stored(() -> server.games.values().stream().filter(g -> g.from == me.id).findFirst().get().id);
        post(gil, "action", "tordAcceptInvite", "gameId", gameId);
        post(gil, "action", "tordMakeChoice", "gameId", gameId, "truthOrDareChoice", 1);
        pushArrives();
        // Once the opponent's choice push has been handled, the local row exists and its action
        // has reached 3.
        waitForWork(() -> row(gameId) != null && row(gameId).getTordAction() == 3);
        WorkLauncher.scheduleTordAskTruthService(gameId, "Who was your first crush?", false);
        // The truth question counts as sent when the row's submit status becomes 1.
        waitForWork(() -> row(gameId).getGameSubmitStatus() == 1);
        post(gil, "action", "tordRequestSkip", "gameId", gameId, "reason", "Too personal");
        pushArrives();

        press(waitForNotification("Truth or dare", gil.name() + " asks to skip"), "ACCEPT");
        // Pressing ACCEPT sends the opponent a tordSkipAnswered push with accepted set to 1.
        waitForWork(() -> stored(() -> gil.pushes.stream().anyMatch(p -> "tordSkipAnswered".equals(p.get("type")) && Integer.valueOf(1).equals(p.get("accepted")))));
        waitForWork(() -> row(gameId).getTordAction() == 6); // the app has the answer too, so no reply is left for the next test
        // The answered skip request is removed from the shade.
        assertTrue(shown("Truth or dare", gil.name() + " asks to skip") == null);
    }

    @Test
    public void j3_markAChatReadOrReplyFromTheNotification() throws Exception {
        Store.User me = player("j3_uma");
        Store.User hal = other("hal");
        startChatFromProfile(hal);
        Peer halsApp = peer(hal, me);
        // messageStatusId gives the message an id built from the sender's account id.
        halsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "h" + hal.id, "message", "hi uma");
        waitUntil(() -> stored(() -> !me.pushes.isEmpty()));
        pushArrives();
        Notification chat = waitForNotification("Hal" + hal.name().substring(3), "hi uma");
        // Before any button is pressed, the local chat holds one unread message.
        assertEquals(1, SqlHelper.getInstance(app).getChatObject(hal.id).getUnreadMessages());

        // reply opens the chat
        chat.actions[0].actionIntent.send();
        Intent reply = Shadows.shadowOf((Application) app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(hal.id, reply.<ChatObject>getParcelableExtra("chatObject").getAccountId());

        press(chat, "Mark as read");
        // Mark as read sends a status update that the other account's peer receives, clears the
        // unread count and removes the notification.
        waitForWork(() -> halsApp.poll("updateMessageStatus") != null);
        assertEquals(0, SqlHelper.getInstance(app).getChatObject(hal.id).getUnreadMessages());
        assertTrue(shown("Hal" + hal.name().substring(3), "hi uma") == null);
    }

    @Test
    public void j2_theHourlyFetchShowsWhatNoPushAnnouncedAndNothingTwice() throws Exception {
        Store.User me = player("j2_ned");
        launch();
        Store.User kim = other("kim");
        post(kim, "action", "cardsSwipeRight", "accountId", me.id);
        // A copy of the like push is taken under the lock, so it can be added to the queue again
        // later.
        Map<String, Object> like = stored(() -> new HashMap<>(me.pushes.get(0)));
        // the hourly job the app schedules at its start for a signed-in player
        WorkLauncher.scheduleFcmHours();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // Marking every constraint as met lets TestDriver run the periodic job registered under
        // this unique name.
        for (WorkInfo w : WorkManager.getInstance(app).getWorkInfosForUniqueWork("intoFcmPeriodicJob").get()) driver.setAllConstraintsMet(w.getId());
        // The like appears without any pushArrives call, so only the hourly fetch can have shown
        // it.
        waitUntil(() -> shown(kim.name(), kim.name() + " likes you") != null);

        // the same push again (the server resends it): already shown, so not again
        synchronized (server) {
            // Putting the same push back in the queue makes the server offer it a second time.
            me.pushes.add(like);
        }
        post(kim, "action", "viewedProfiles", "accountIds", me.id);
        pushArrives();
        waitForWork(() -> shown(kim.name(), kim.name() + " viewed your profile") != null);
        // Two notifications are left, the like and the view: the like that was offered again was
        // not shown a second time.
        assertEquals(2, shade().size());
    }
}
