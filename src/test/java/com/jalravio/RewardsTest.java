/*
 * Checks the reward screens of a signed-in, verified account. Each test starts the main screen,
 * opens a screen from the profile, taps on it and reads the saved Prefs, and in some tests also
 * reads the server's copy of the same user through stored. The streak test sets the last claimed
 * day and login time in Prefs before opening DailyRewards. The present test feeds a push through
 * FcmJob and hands the resulting notification back to MainActivity. The allowance tests read
 * DailyActivity and the alarm that TimeService sets.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.jalravio.activities.ui.DailyActivity;
import com.jalravio.activities.ui.DailyRewards;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.SubscriptionActivity;
import com.jalravio.activities.ui.VerifyActivity;
import com.jalravio.fragments.dialog.ChristmasDialogFragment;
import com.jalravio.jobs.TimeService;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.preferences.Prefs;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.Store;

/** H1–H4: the daily streak reward, the daily spin, the seasonal present and the daily allowance. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends MoneyTestCase {

    /**
     * Reads a TextView's text by id under any root view; it is used both for decor views and for
     * the present dialog.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void h1_claimTheDailyStreakReward() throws Exception {
        Store.User me = signInVerified("hana");
        Activity main = start();
        DailyRewards rewards = open(main, profile(main), R.id.into_rewards, DailyRewards.class);

        tap(rewards, R.id.btn_pay);
        // Day one of the streak pays two coins, which appear in the toast and in the coin count.
        assertEquals(rewards.getString(R.string.into_daily_reward_collected, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(rewards.getWindow().getDecorView(), R.id.into_coins_number));
        // The claimed streak day becomes 1.
        assertEquals(1, Prefs.getInt("userRewardsLastDay", 0));
        // The server's copy of the coins is written by background work, so the test waits for it.
        waitForWork(() -> stored(me, "userCoins") == 2);

        // claimed: the button is locked with the countdown to the next reward, and a second tap
        // on it claims nothing (the app's already-collected toast needs an unlocked button)
        assertFalse(rewards.findViewById(R.id.btn_pay).isEnabled());
        assertTrue(text(rewards.getWindow().getDecorView(), R.id.into_btn_pay_text).startsWith(rewards.getString(R.string.into_daily_reward_collected_btn, "")));
        tap(rewards, R.id.btn_pay);
        assertEquals(rewards.getString(R.string.into_daily_reward_collected, 2), ShadowToast.getTextOfLatestToast());
        // Prefs still hold two coins, so the second tap paid nothing.
        assertEquals(2, Prefs.getInt("userCoins", 0));
    }

    /** H1: the day after a full first week, the streak moves on to the second week's rewards. */
    @Test
    public void h1_theDayAfterTheFirstWeekPaysTheSecondWeeksReward() throws Exception {
        Store.User me = signInVerified("hugo");
        Activity main = start();
        // seven days claimed, the last one yesterday
        Prefs.putInt("userRewardsLastDay", 7);
        // A last login one day ago makes today the next streak day, day 8, instead of a repeat
        // claim.
        Prefs.putLong("lastLoginTimestamp", java.time.ZonedDateTime.now().minusDays(1).toInstant().toEpochMilli());
        DailyRewards rewards = open(main, profile(main), R.id.into_rewards, DailyRewards.class);

        tap(rewards, R.id.btn_pay);
        // Day 8 pays four coins, against two on day one.
        assertEquals(rewards.getString(R.string.into_daily_reward_collected, 4), ShadowToast.getTextOfLatestToast());
        waitForWork(() -> stored(me, "userCoins") == 4);
    }

    @Test
    public void h3_openTheSeasonalPresent() throws Exception {
        Store.User me = signInVerified("noel");
        MainActivity main = (MainActivity) start();
        // the backend's present push on Christmas day, fetched as a push makes FcmJob do
        Map<String, Object> present = new LinkedHashMap<>();
        present.put("type", "present");
        present.put("presentType", 43);
        present.put("title", "A present");
        present.put("body", "Open your Christmas present");
        // The time is given in whole seconds.
        present.put("time", (int) (System.currentTimeMillis() / 1000));
        // The add is done under the server's lock, so it cannot clash with requests the server is
        // answering.
        synchronized (server) {
            me.pushes.add(present);
        }
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // FcmJob fetches the pending push and posts it as a notification.
        WorkLauncher.scheduleFcmJob();
        waitForWork(() -> !Shadows.shadowOf(notices).getAllNotifications().isEmpty());
        Notification notice = Shadows.shadowOf(notices).getAllNotifications().get(0);
        // the tapped notification reaches the running main screen (onNewIntent)
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, Shadows.shadowOf(notice.contentIntent).getSavedIntent()));
        waitUntil(() -> true);

        // The present opens as ChristmasDialogFragment, which is found by its tag.
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ChristmasDialogFragment.TAG)).requireView();
        // The spin button shows the spin-and-win label once the dialog is ready.
        waitUntil(() -> main.getString(R.string.into_btn_spin_and_win).equals(text(dialog, R.id.into_btn_spin)));
        tap(dialog, R.id.into_btn_spin);
        // Ten seconds of main-looper time let the spin finish, after which the button reads claim.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(main.getString(R.string.into_btn_claim), text(dialog, R.id.into_btn_spin));
        // The second tap on the same button claims the prize.
        tap(dialog, R.id.into_btn_spin);
        assertEquals(main.getString(R.string.into_toast_spin_success), ShadowToast.getTextOfLatestToast());
        int won = Prefs.getInt("userCoins", 0);
        // The server's coins must equal the local prize, and present 1 must be marked as opened.
        waitForWork(() -> stored(me, "userCoins") == won && stored(() -> me.presentsOpened.contains(1)));
        // The prize is at least five coins.
        assertFalse(won < 5);
    }

    @Test
    public void h4_theDailyAllowanceOverview() throws Exception {
        signInVerified("dora");
        Activity main = start();
        DailyActivity daily = open(main, profile(main), R.id.into_daily, DailyActivity.class);
        View screen = daily.getWindow().getDecorView();
        assertEquals(daily.getString(R.string.into_daily_use_chats_left, Prefs.getInt("userFreeDailyChatsLeft", 0)),
                text(screen, R.id.into_feature_1_count));
        assertEquals(daily.getString(R.string.into_daily_use_games_left, Prefs.getInt("userFreeDailyGamesLeft", 0)),
                text(screen, R.id.into_feature_2_count));
        // a rewarded video adds two chats for today, another two games
        int chats = Prefs.getInt("userFreeDailyChatsLeft", 0);
        int games = Prefs.getInt("userFreeDailyGamesLeft", 0);
        // The rows for features 3 and 4 each play a rewarded video.
        tap(daily, R.id.into_feature_3_count);
        tap(daily, R.id.into_feature_4_count);
        assertEquals(daily.getString(R.string.into_daily_use_chats_left, chats + 2), text(screen, R.id.into_feature_1_count));
        assertEquals(daily.getString(R.string.into_daily_use_games_left, games + 2), text(screen, R.id.into_feature_2_count));
        // Each of these rows opens its own screen.
        open(daily, R.id.into_rewards, DailyRewards.class);
        open(daily, R.id.into_plus, SubscriptionActivity.class);
        open(daily, R.id.into_feature_5_count, VerifyActivity.class);
    }

    /** H4: on a phone west of UTC, the day-break check is armed for the local midnight the screen counts down to. */
    @Test
    public void h4_theDayBreakCheckComesAtLocalMidnight() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // New York is west of UTC, so local midnight differs from UTC midnight; the default zone
        // is restored in finally for the tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            signInVerified("nora");
            Activity main = start();
            DailyActivity daily = open(main, profile(main), R.id.into_daily, DailyActivity.class);
            // leaving the screen with the day-break switch on starts the check
            tap(daily, R.id.into_back);
            // Leaving the screen starts TimeService; the test builds the service from that started
            // intent and runs its start command.
            Robolectric.buildService(TimeService.class, Shadows.shadowOf(daily).getNextStartedService()).create().startCommand(0, 1);
            waitUntil(() -> true);
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            ZoneId local = ZoneId.of("America/New_York");
            // The expected trigger is the start of tomorrow in New York, in epoch milliseconds.
            assertEquals(LocalDate.now(local).plusDays(1).atStartOfDay(local).toInstant().toEpochMilli(),
                    Shadows.shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
