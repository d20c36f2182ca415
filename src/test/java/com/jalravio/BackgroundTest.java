package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.FcmListenerService;
import com.jalravio.objects.TordObject;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.jalravio.media.camera.Utilities;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import stubserver.Store;

/** K1–K4: the daily maintenance, refreshed profiles and games, the power balance fix, upload tokens and turn sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends MoneyTestCase {

    /**
     * One day in milliseconds: 86,400,000. Because it is a long, 200 * DAY (17,280,000,000) is
     * computed without overflowing an int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Robolectric's shadow records every notification the app posts, so tests can count and read
     * them.
     */
    private ShadowNotificationManager shade() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Titles of all posted notifications; String.valueOf turns a missing title into "null", so a
     * contains check simply fails to match instead of throwing.
     */
    private List<String> titles() {
        return shade().getAllNotifications().stream().map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))).collect(Collectors.toList());
    }

    /**
     * Waits until the work the app enqueued has run and the replies it waited for have been
     * handled: requests go out on the app's global queue and answer on the main looper.
     */
    private void allDone() throws Exception {
        // Repeated three times so that work enqueued while an earlier round's replies were handled
        // also gets its turn.
        for (int round = 0; round < 3; round++) {
            waitForWork(() -> {
                try {
                    // Done when every enqueued or running item is periodic or has an initial
                    // delay; runEnqueuedWork never releases those, so waiting on them would never
                    // end.
                    return WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
                            .get().stream().allMatch(w -> w.getPeriodicityInfo() != null || w.getInitialDelayMillis() > 0);
                } catch (Exception e) {
                    // The future's get throws checked exceptions, which a BooleanSupplier cannot
                    // declare; rethrowing as AssertionError fails the test.
                    throw new AssertionError(e);
                }
            });
            // Posts a countdown onto the global queue and blocks until it has run, so the test
            // waits for the queue to reach this point.
            CountDownLatch queued = new CountDownLatch(1);
            Utilities.globalQueue.postRunnable(queued::countDown);
            queued.await();
            // Advances the main looper's clock 100 ms so replies posted back and short delayed
            // steps are handled.
            idle(100);
        }
    }

    private void pushArrives() {
        // An empty RemoteMessage: the test relies only on a push arriving, not on any payload.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage());
    }

    @Test
    public void k1_dailyMaintenanceRemindsOnceAndPrunes() throws Exception {
        Store.User me = signIn("k1_kai");
        Store.User lea = player("k1_lea");
        // Granted beforehand, so posting notifications is allowed when the app checks.
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // allowed when the app asks
        start();
        OtherApp.post(lea, "action", "cardsSwipeRight", "accountId", me.id);
        ChatTestCase.Peer leasApp = new ChatTestCase.Peer(lea, me);
        leasApp.emit("sendMessage", "messageType", 0, "messageStatusId", "lea-1", "message", "long ago");
        leasApp.emit("sendMessage", "messageType", 0, "messageStatusId", "lea-2", "message", "lately");
        waitUntil(() -> stored(() -> me.pushes.size()) == 3);
        leasApp.socket.disconnect();
        pushArrives();
        // The push makes the app fetch what is waiting; two notifications must show before they
        // are cleared.
        waitForWork(() -> shade().size() == 2);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll(); // swiped away
        SqlHelper db = SqlHelper.getInstance(app);
        assertEquals(3, db.getFcmObjects().size());
        assertEquals(2, db.getMessageObjects(lea.id).size());

        // Twelve days after registering, without a photo; the push was a month ago.
        long now = AndroidUtilities.getCurrentTime();
        Prefs.putLong("userRegistrationTime", now - 12 * DAY);
        // Every stored push row is backdated 31 days, and the maintenance must then delete all
        // three.
        db.getWritableDatabase().execSQL("UPDATE FcmContract SET fcmIdInsertTime = ?", new Object[]{now - 31 * DAY});
        // messageTime is kept in seconds, hence the division by 1000; only the "long ago" message
        // is backdated, by 200 days.
        db.getWritableDatabase().execSQL("UPDATE ChatMessageContract SET messageTime = ? WHERE message = ?", new Object[]{(now - 200 * DAY) / 1000, "long ago"});
        WorkLauncher.scheduleDailyJob(); // what the app schedules at its start
        allDone();
        List<String> shown = titles();
        // The rank reminder's title is formatted with the number 1.
        assertTrue(shown.contains(app.getString(R.string.into_notif_rank_title, 1)));
        for (int title : new int[]{R.string.into_pick_complete_profile_title, R.string.into_pick_profile_photo_title, R.string.into_pick_extra_profile_photo_title,
                R.string.into_love_notification_title, R.string.into_love_notification_title2, R.string.into_matches_notification_title}) {
            assertTrue(app.getString(title), shown.contains(app.getString(title)));
        }
        // Twelve days since registering is short of the fourteen this reminder needs.
        assertTrue(!shown.contains(app.getString(R.string.into_love_notification_title3))); // fourteen days
        assertEquals(0, db.getFcmObjects().size());
        assertEquals(List.of("lately"), db.getMessageObjects(lea.id).stream().map(m -> m.getMessage()).collect(Collectors.toList()));

        // each reminder once; with notices off the love reminders stay away
        int before = shade().size();
        // Notices off and registration moved to fifteen days: any new post would be a repeated
        // reminder or the fourteen-day love reminder, so the count must stay the same.
        Prefs.putInt("preferenceReceiveNotificationsNotices", 0);
        Prefs.putLong("userRegistrationTime", now - 15 * DAY);
        WorkLauncher.scheduleDailyJob();
        allDone();
        assertEquals(before, shade().size());
    }

    @Test
    public void k2_cachedProfilesGamesAndReputationAreRefreshed() throws Exception {
        Store.User me = signIn("k2_kit");
        Store.User mo = player("k2_mo"), nia = player("k2_nia");
        start();
        ChatTestCase.Peer mosApp = new ChatTestCase.Peer(mo, me);
        mosApp.emit("sendMessage", "messageType", 0, "messageStatusId", "mo-1", "message", "hello");
        // Nia invites me to a game; with Mo's message that makes the two pushes waited for below.
        OtherApp.post(nia, "action", "tordSendInvite", "recipientAccountId", me.id, "gameMode", 1, "gamePlayStyle", 1,
                "gameContent", 1, "gameLives", 0, "gameSkipping", 1, "gameTimeLimit", 0);
        waitUntil(() -> stored(() -> me.pushes.size()) == 2);
        mosApp.socket.disconnect();
        pushArrives();
        SqlHelper db = SqlHelper.getInstance(app);
        // Waits until both the chat and the game are cached locally, so the refresh has old copies
        // to update.
        waitForWork(() -> db.getChatObject(mo.id) != null && !db.getTordObjectsByRecipientAcctId(nia.id).isEmpty());

        // both change their profiles on their phones; the game and the chat still show the old ones
        OtherApp.post(mo, "action", "updateProfileInfo", "infoWork", "Baker");
        OtherApp.post(nia, "action", "updateProfileInfo", "username", "k2_nina");
        synchronized (server) {
            me.f.put("tordReputation", 80); // liked answers in games
        }
        // Before the daily job the game still shows Nia's old username.
        assertEquals("k2_nia", ((TordObject) db.getTordObjectsByRecipientAcctId(nia.id).get(0)).getRecipientUsername());
        WorkLauncher.scheduleDailyJob();
        allDone();
        assertEquals("k2_nina", ((TordObject) db.getTordObjectsByRecipientAcctId(nia.id).get(0)).getRecipientUsername());
        assertEquals("Baker", db.getChatObject(mo.id).getChatWork());
        assertEquals(80, Prefs.getInt("userTordReputation", 0));
    }

    @Test
    public void k3_powerBalancesAboveTheLimitsAreReconciled() throws Exception {
        Store.User me = player("k3_kurt");
        synchronized (server) {
            me.f.put("userCoins", 900);     // more than any purchase explains
            me.f.put("userRewinds", 12);
        }
        logIn(me);
        assertEquals(900, Prefs.getInt("userCoins", 0));
        start(); // the main screen starts the fix once
        // Coins come down from 900 to 500, while the 12 rewinds are left as they are.
        assertEquals(500, Prefs.getInt("userCoins", 0));
        assertEquals(12, Prefs.getInt("userRewinds", 0));
        assertEquals(1, Prefs.getInt("fixedPowerProblems", 0));
        assertEquals(500, stored(me, "userCoins"));
        assertEquals(1, stored(me, "fixedPowerProblems"));
    }

    @Test
    public void k4_uploadTokensAreFetchedAndKeptEncrypted() throws Exception {
        launch(); // a guest's first start authorizes the uploads once
        allDone();
        String box = Prefs.getString("bbTokensUpload", "");
        // The stored token box must exist and must not hold the plain field name, which it would
        // if kept as readable JSON.
        assertTrue(!box.isEmpty() && !box.contains("authorizationToken"));
        assertTrue(Prefs.getLong("authorizationTokenTimeOut4", 0) > AndroidUtilities.getCurrentTime());
        // The first upload token decrypted from the box must be an https URL.
        assertTrue(AndroidUtilities.getRandomTokens()[0].startsWith("https://"));

        // signed in, the app's start pings the account, which renews them
        signIn("k4_kaya");
        String atLogin = Prefs.getString("bbTokensUpload", "");
        WorkLauncher.schedulePingAccount();
        allDone();
        // The ping must replace the box stored at login with a different one.
        assertTrue(!atLogin.equals(Prefs.getString("bbTokensUpload", "")));
    }
}
