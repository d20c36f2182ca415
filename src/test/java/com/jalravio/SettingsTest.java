/*
 * Robolectric tests that drive the settings pages with taps, drags and the back key, then check
 * what ended up in Prefs and, through stored, in the server's record for the signed-in user. Each
 * test signs in a new user, starts the main activity, opens a page with openSetting, changes its
 * controls and then calls leave. Many assertions depend on that order: most pages write Prefs only
 * when left, while notification sounds and the incognito icon are written at once. waitForWork
 * then polls until the server's copy matches. dragMinimumAge and the inline touch sequences turn
 * ages into x positions on the range bar, and find locates a view by class inside a dialog.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;
import com.google.firebase.messaging.RemoteMessage;
import com.jalravio.fragments.CardsFragment;
import com.jalravio.jobs.FcmListenerService;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalravio.fragments.MatchOverviewFragment;
import com.jalravio.fragments.MatchOverviewSettingsFragment;
import com.jalravio.fragments.NotificationSettingsFragment;
import com.jalravio.fragments.PersonalSettingsFragment;
import com.jalravio.fragments.PowerSettingsFragment;
import com.jalravio.fragments.TordFragment;
import com.jalravio.fragments.TordFragmentSettings;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.rangeseekbar.widgets.CrystalRangeSeekbar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.jalravio.fragments.DataSettingsFragment;
import com.jalravio.fragments.GeneralSettingsFragment;
import com.jalravio.media.imageloader.FileLoader;
import org.robolectric.shadows.ShadowToast;
import com.jalravio.fragments.SettingsFragment;
import com.jalravio.preferences.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** I1–I7: the settings pages, saved on leaving them, and what goes to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MoneyTestCase {

    /** Profile → Settings → the item; returns the page it opens. */
    private static <T extends Fragment> T openSetting(Activity main, int item, Class<T> page) {
        // Taps the settings entry on the profile view, then the requested item on the
        // SettingsFragment's view. The casts require main to be a FragmentActivity, and the class
        // passed as page must be the one that item opens, because the last line looks the fragment
        // up by that type.
        tap(profile(main), R.id.into_settings);
        tap(fragment((FragmentActivity) main, SettingsFragment.class).requireView(), item);
        return fragment((FragmentActivity) main, page);
    }

    /** Leaves the page with the back key, as a person does; the page saves on leaving. */
    private static void leave(Activity main) {
        // The back press is what makes the page save. waitUntil is then called with a condition
        // that is always true, so it adds no check of its own and serves only for what waitUntil
        // does before returning; the assertions after leave rely on it.
        main.onBackPressed();
        waitUntil(() -> true);
    }

    /**
     * Each of the five taps flips one general setting. After leave, vibrate and swipe-to-delete
     * have gone from on to off, send-with-enter and large text from off to on, and visibility from
     * 1 to 0. Only visibility is also checked on the server.
     */
    @Test
    public void i1_generalSettingsAreSavedOnLeaving() throws Exception {
        Store.User me = signIn("i1_gus");
        Activity main = start();
        GeneralSettingsFragment general = openSetting(main, R.id.into_extra_settings_text, GeneralSettingsFragment.class);
        View page = general.requireView();
        tap(page, R.id.into_discovery_vibrate_text);
        tap(page, R.id.into_discovery_swipe_text);
        tap(page, R.id.into_discovery_enter_text);
        tap(page, R.id.into_text_size_text);
        tap(page, R.id.into_discovery_visible_text);
        assertTrue(Prefs.getBoolean("preferenceVibrateMatch", true)); // nothing stored before leaving
        leave(main);
        assertFalse(Prefs.getBoolean("preferenceVibrateMatch", true));
        assertFalse(Prefs.getBoolean("preferenceSwipeToDelete", true));
        assertTrue(Prefs.getBoolean("preferenceSendWithEnter", false));
        assertTrue(Prefs.getBoolean("preferenceTextSizeLarge", false));
        assertEquals(0, Prefs.getInt("preferenceShowMeOnJalraVio", 1));
        // Prefs already holds 0 at this point, so this polls only until the server's copy for this
        // user also reads 0.
        waitForWork(() -> stored(me, "preferenceShowMeOnJalraVio") == 0);

        // the incognito icon: asked once, then the calculator alias is the launcher entry
        general = openSetting(main, R.id.into_extra_settings_text, GeneralSettingsFragment.class);
        tap(general.requireView(), R.id.into_switch_incognito);
        // Confirms the latest dialog with its positive button; the always-true waitUntil then
        // gives the switch time to act before the checks.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> true);
        // The dialog must be closed after confirming, and the icon preference is already set
        // without leaving the page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Prefs.getBoolean("preferenceShowIncognitoIcon", false));
        // Confirming swaps the launcher entry in the package manager: the calculator alias becomes
        // enabled and the default alias disabled.
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.jalravio.IntroActivityCalculator")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, "com.jalravio.IntroActivityDefault")));
    }

    /** Drags the age range's lower thumb from one value to another, as a finger does (the bar spans 18..90). */
    private static void dragMinimumAge(CrystalRangeSeekbar seek, int from, int to) {
        // r is a 10 dp inset at each end of the bar, so the usable track is the view width minus
        // 2r. An age a sits at r + width × (a − 18) / 72, where 72 is the span from 18 to 90. With
        // a 720 px track, age 25 sits 70 px past r. The bar must already be laid out, since a
        // width of 0 would put every age at x = r.
        float r = AndroidUtilities.dp(10), width = seek.getWidth() - 2 * r;
        // All three events share the down time t and y = 5. The move and the up land on the same
        // x, 50 ms apart, so the thumb ends on the target age.
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r + width * (from - 18) / 72f, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r + width * (to - 18) / 72f, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r + width * (to - 18) / 72f, 5, 0));
    }

    /**
     * Tapping men and other changes the gender list kept for discovery, and the drag moves the
     * lower age thumb. All of it reaches Prefs and the server only after leave, along with a flag
     * that applies the filter on all lists.
     */
    @Test
    public void i2_discoveryPreferencesReloadTheLists() throws Exception {
        Store.User me = signIn("i2_dora");
        Activity main = start();
        PersonalSettingsFragment personal = openSetting(main, R.id.into_extra_settings_general, PersonalSettingsFragment.class);
        View page = personal.requireView();
        tap(page, R.id.into_discovery_men);   // shown: "0,1,2,3,4" from the account
        tap(page, R.id.into_discovery_other);
        // Drags from 18 to 25. The label then reads "25 to 90" because the upper thumb stays at
        // the end of the bar.
        dragMinimumAge(page.findViewById(R.id.into_age_seek), 18, 25);
        assertEquals("25 to 90", ((TextView) page.findViewById(R.id.into_into_age_range_size)).getText().toString());
        leave(main);
        assertEquals("2,3,4,6", Prefs.getString("preferenceShowGenders", ""));
        assertEquals(25, Prefs.getInt("preferenceMinimumAge", 0));
        assertTrue(Prefs.getBoolean("preferenceDiscoverApplyFilterAllFragment", false));
        // Polls until the server holds the new minimum age; the gender string is then read from
        // the user's field map inside stored's lambda.
        waitForWork(() -> stored(me, "preferenceMinimumAge") == 25);
        assertEquals("2,3,4,6", stored(() -> me.f.get("preferenceShowGenders")));
        assertEquals(90, stored(me, "preferenceMaximumAge")); // the bar ends at 90
    }

    /** I2: the age thumbs, once met at 18, come apart when a finger lands on them and pulls right. */
    @Test
    public void i2_ageThumbsMetAtEighteenComeApart() throws Exception {
        signIn("i2_meg");
        Activity main = start();
        View page = openSetting(main, R.id.into_extra_settings_general, PersonalSettingsFragment.class).requireView();
        CrystalRangeSeekbar seek = page.findViewById(R.id.into_age_seek);
        TextView range = page.findViewById(R.id.into_into_age_range_size);
        // at30 is the x of age 30: 12 of the 72 steps past 18, offset by the inset r.
        float r = AndroidUtilities.dp(10), width = seek.getWidth() - 2 * r, at30 = r + width * 12 / 72f;
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r + width, 5, 0)); // the upper thumb
        // Dragging the upper thumb from the far end back to x = r puts both thumbs at 18. That is
        // the overlapping case this test covers.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r, 5, 0));
        assertEquals("18 to 18", range.getText().toString());
        // the finger lands a little left of the met thumbs' centre
        seek.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, r - AndroidUtilities.dp(3), 5, 0));
        // Moves right to age 30. The label then shows which thumb moved: the lower one stays at 18
        // and the upper one reaches 30, giving "18 to 30".
        seek.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 250, MotionEvent.ACTION_MOVE, at30, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 300, MotionEvent.ACTION_UP, at30, 5, 0));
        assertEquals("18 to 30", range.getText().toString());
    }

    /**
     * Six taps cover notices, notification sounds, chat sounds, short vibration, the third LED and
     * standard priority. Prefs shows every choice except notices at once; notices appear only
     * after leave and are then checked on the server.
     */
    @Test
    public void i3_notificationSettings() throws Exception {
        Store.User me = signIn("i3_nils");
        Activity main = start();
        NotificationSettingsFragment notifications = openSetting(main, R.id.into_extra_settings_text_1, NotificationSettingsFragment.class);
        View page = notifications.requireView();
        tap(page, R.id.into_notification_notices);
        tap(page, R.id.into_notifications_sounds);
        tap(page, R.id.into_chat_sounds);
        tap(page, R.id.into_vibrations_short);
        tap(page, R.id.into_led_3);
        tap(page, R.id.into_priority_standard);
        RecyclerView sounds = page.findViewById(R.id.into_notification_sound_recycler_view);
        // The sound list holds four entries, and after the tap the notification-sound row shows
        // the sound-off text.
        assertEquals(4, sounds.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.into_settings_category_general_sound_off),
                ((TextView) page.findViewById(R.id.into_notifications_sounds)).getText().toString());
        // the sounds are stored at once; the notices go to the server on leaving
        assertEquals(0, Prefs.getInt("preferenceReceiveNotificationsSound", 1));
        assertFalse(Prefs.getBoolean("preferenceInChatSound", true));
        // The choices are kept as ints: short vibration as 2, the third LED as 3 and standard
        // priority as 1.
        assertEquals(2, Prefs.getInt("preferenceVibrationChoice", 0));
        assertEquals(3, Prefs.getInt("preferenceLedChoice", 0));
        assertEquals(1, Prefs.getInt("preferencePriorityChoice", 0));
        leave(main);
        assertEquals(0, Prefs.getInt("preferenceReceiveNotificationsNotices", 1));
        // Polls until the server's copy of the notices preference also reads 0.
        waitForWork(() -> stored(me, "preferenceReceiveNotificationsNotices") == 0);
    }

    /**
     * Checks that the data page sums what the app has kept on disk, that clearing deletes those
     * files, and that the mobile-data and roaming choices are saved on leaving.
     */
    @Test
    public void i4_dataSettingsAndClearingTheCache() throws Exception {
        signIn("i4_dana");
        Activity main = start();
        // what the app has kept: downloaded photos and cached pictures
        for (int[] dir : new int[][]{{4, 300_000}, {0, 200_000}}) {
            // Writes 300 000 zero bytes into directory 4 and 200 000 into directory 0 before the
            // page opens. The cache label therefore shows the sum, 500 000, formatted by
            // formatFileSize.
            java.nio.file.Files.write(new java.io.File(FileLoader.checkDirectory(dir[0]), "kept" + dir[0] + ".jpg").toPath(), new byte[dir[1]]);
        }
        DataSettingsFragment data = openSetting(main, R.id.into_extra_settings_text_3, DataSettingsFragment.class);
        View page = data.requireView();
        TextView cache = page.findViewById(R.id.into_discovery_cache_text);
        assertEquals("Clear cache (" + AndroidUtilities.formatFileSize(500_000) + ")", cache.getText().toString());
        // Mobile-data option 2 is labelled "Photos only" and is kept as 2 in preferenceMobileData;
        // roaming option 4 is kept as 4.
        tap(page, R.id.into_mobile_data_option_2);
        assertEquals("Photos only", ((TextView) page.findViewById(R.id.into_using_mobile_data_option)).getText().toString());
        tap(page, R.id.into_roaming_option_4);

        // Clearing does not finish within the tap. waitUntil polls until the label shows a size of
        // 0, after which the toast and the deleted files are checked.
        tap(page, R.id.into_discovery_cache_text);
        waitUntil(() -> cache.getText().toString().equals("Clear cache (" + AndroidUtilities.formatFileSize(0) + ")"));
        assertEquals(main.getString(R.string.into_toast_cache_cleared), ShadowToast.getTextOfLatestToast());
        assertFalse(new java.io.File(FileLoader.checkDirectory(4), "kept4.jpg").exists());
        assertFalse(new java.io.File(FileLoader.checkDirectory(0), "kept0.jpg").exists());
        leave(main);
        // These two ints are in Prefs only after leave.
        assertEquals(2, Prefs.getInt("preferenceMobileData", 0));
        assertEquals(4, Prefs.getInt("preferenceRoaming", 0));
        // on mobile data, photos still download on their own, videos wait
        assertTrue(AndroidUtilities.canDownloadContinue(false));
        assertFalse(AndroidUtilities.canDownloadContinue(true));
    }

    /**
     * Tapping the like and personality rows sets their instant flags to 1 on leaving. The
     * untouched rewinds flag stays at 0.
     */
    @Test
    public void i5_powersAreUsedWithoutAsking() throws Exception {
        signIn("i5_pia");
        Activity main = start();
        PowerSettingsFragment powers = openSetting(main, R.id.into_extra_settings_text_0, PowerSettingsFragment.class);
        tap(powers.requireView(), R.id.into_like_text);
        tap(powers.requireView(), R.id.into_personality_text);
        leave(main);
        assertEquals(1, Prefs.getInt("superLikesInstantly1", 0));
        assertEquals(1, Prefs.getInt("seePersonalityInstantly1", 0));
        assertEquals(0, Prefs.getInt("rewindsInstantly1", 0));
    }

    /**
     * The bottom bar's first child holds the tabs, and index 4 opens the dares page. Its settings
     * button opens TordFragmentSettings, where the receive-from choice, random games, in-game
     * notifications and the daily limit are changed.
     */
    @Test
    public void i6_gameSettingsFromTheDaresTab() throws Exception {
        Store.User me = signIn("i6_gil");
        Activity main = start();
        ViewGroup tabs = main.findViewById(R.id.into_bottom_tabs);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(4));
        waitUntil(() -> true);
        tap(fragment((FragmentActivity) main, TordFragment.class).requireView(), R.id.into_tord_settings);
        View page = fragment((FragmentActivity) main, TordFragmentSettings.class).requireView();
        // Choosing favorites shows the favorites text in the receive-from row and is kept as 2 in
        // preferenceReceiveDares.
        tap(page, R.id.into_dares_favorites);
        assertEquals(main.getString(R.string.into_settings_category_general_receive_favorites),
                ((TextView) page.findViewById(R.id.into_receive_dares_from_text)).getText().toString());
        tap(page, R.id.into_discovery_random_text); // on: the account had random games off
        tap(page, R.id.into_notification_in_game);
        tap(page, R.id.into_queue_dares_select);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The limit sheet is a dialog. find walks its decor view for the first NumberPicker.
        NumberPicker limit = find(sheet.getWindow().getDecorView(), NumberPicker.class);
        // The picker's value, 3, is what is stored in dailyTordLimit; the row shows the text for
        // that value.
        limit.setValue(3); // scrolled to "10 people"
        // assertTrue requires clickText to report that it found and clicked SELECT.
        assertTrue(clickText(sheet.getWindow().getDecorView(), "SELECT"));
        assertEquals("10 people", ((TextView) page.findViewById(R.id.into_queue_dares_select_value)).getText().toString());
        leave(main);
        assertEquals(2, Prefs.getInt("preferenceReceiveDares", 0));
        assertEquals(3, Prefs.getInt("dailyTordLimit", 0));
        assertEquals(0, Prefs.getInt("preferenceTordReceiveInGameNotifications", 1));
        assertEquals(1, Prefs.getInt("preferenceTordReceiveRandomGames", 0));
        // The server keeps random games under tordRandomGames, while Prefs uses
        // preferenceTordReceiveRandomGames. The test polls until all three server values match.
        waitForWork(() -> stored(me, "dailyTordLimit") == 3 && stored(me, "tordRandomGames") == 1 && stored(me, "preferenceReceiveDares") == 2);
    }

    /**
     * Covers two things. First, a player hidden on the server becomes visible again through the
     * cards page's button. Second, once visitor and admirer notifications are off, only a match
     * still posts a notification.
     */
    @Test
    public void i7_matchNotificationsAndVisibility() throws Exception {
        Store.User me = player("i7_mona");
        // The server record is edited under the server lock before logIn, so the app starts with
        // the hidden state.
        synchronized (server) {
            me.f.put("preferenceShowMeOnJalraVio", 0); // hidden from discovery on another phone
        }
        logIn(me);
        Activity main = start();
        // the cards tell a hidden player so, and one tap makes the player visible again
        View cards = fragment((FragmentActivity) main, CardsFragment.class).requireView();
        Button visible = cards.findViewById(R.id.into_btn_error);
        assertEquals(main.getString(R.string.into_fragment_discover_not_visible_btn), visible.getText().toString());
        tap(visible);
        // The tap writes 1 to Prefs at once; the server copy is polled for afterwards.
        assertEquals(1, Prefs.getInt("preferenceShowMeOnJalraVio", 0));
        waitForWork(() -> stored(me, "preferenceShowMeOnJalraVio") == 1);

        ViewGroup tabs = main.findViewById(R.id.into_bottom_tabs);
        // Index 2 of the tab row opens the match overview, whose settings button opens
        // MatchOverviewSettingsFragment.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        waitUntil(() -> true);
        tap(fragment((FragmentActivity) main, MatchOverviewFragment.class).requireView(), R.id.into_settings);
        View page = fragment((FragmentActivity) main, MatchOverviewSettingsFragment.class).requireView();
        tap(page, R.id.into_notification_visitor);
        tap(page, R.id.into_notification_admirers);
        leave(main);
        assertFalse(Prefs.getBoolean("userVisitorNotification", true));
        assertFalse(Prefs.getBoolean("userAdmirersNotification", true));

        // a visit and a like bring no notification now; a match still does
        Store.User ned = player("i7_ned"), ola = player("i7_ola");
        synchronized (server) {
            // Mona already likes Ola, so Ola's right swipe makes a match, while Ned's swipe is a
            // like without a match.
            me.likes.put(ola.id, System.currentTimeMillis());
        }
        OtherApp.post(ned, "action", "viewedProfiles", "accountIds", me.id);
        OtherApp.post(ned, "action", "cardsSwipeRight", "accountId", me.id);
        OtherApp.post(ola, "action", "cardsSwipeRight", "accountId", me.id);
        // Hands an empty RemoteMessage to a freshly created listener service, then waits for the
        // first notification to be posted.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage());
        ShadowNotificationManager shade = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitForWork(() -> shade.size() > 0);
        // idle(500) gives any further notifications time to post. The count of 1 then shows that
        // neither the visit nor Ned's like produced one.
        idle(500);
        assertEquals(1, shade.size());
        // The single notification's text names Ola as the match.
        assertEquals(ola.name() + " matched with you", shade.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Depth-first search that checks root before its children and returns the first view of the
     * given type. It returns null when no view in the tree matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
