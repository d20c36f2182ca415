/*
 * Exercises a conversation's settings screen and the chat tab's privacy and limits settings under
 * Robolectric. openSettings taps the chat title, skips recorded starts until the one for
 * ChatSettingsActivity, and builds that activity from its intent, since Robolectric only records
 * starts. The tests act through dialogs and sheets, then check the local database, the stub
 * server's favorites, outbox and chats, and Prefs. listOfType finds a number picker inside a sheet
 * by a depth-first search of the view tree.
 */
package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.ChatSettingsActivity;
import com.jalravio.database.SqlHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.Store;

/** E8 and E9: a conversation's settings, and the chat privacy and limits settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest extends ChatTestCase {

    /** Taps the chat's title, which opens its settings. */
    private ActivityController<ChatSettingsActivity> openSettings(ChatActivity chat) {
        tap(chat.getTitleView().findViewById(R.id.content));
        Intent intent;
        // Other activities started for result ahead of the settings screen are skipped.
        do {
            intent = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        } while (!intent.getComponent().getClassName().equals(ChatSettingsActivity.class.getName()));
        return Robolectric.buildActivity(ChatSettingsActivity.class, intent).setup();
    }

    @Test
    public void e8_muteFavoriteReportAndDeleteFromTheChatSettings() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        SqlHelper helper = SqlHelper.getInstance(app);
        ActivityController<ChatSettingsActivity> controller = openSettings(chat);
        ChatSettingsActivity settings = controller.get();

        // Mute for a day.
        tap(settings.findViewById(R.id.into_notification));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The list click's work is posted, so the main looper is idled before the local chat is
        // checked for the mute.
        ShadowLooper.idleMainLooper();
        assertTrue(helper.getChatObject(bob.id).isMuted());

        // Favorite, then report, from the extra actions.
        tap(settings.findViewById(R.id.into_extra));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_history_bottom_sheet_favourite));
        // Favoriting is confirmed on the server's favorites set of Ann.
        waitForWork(() -> ann.favorites.contains(bob.id));
        tap(settings.findViewById(R.id.into_extra));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.fragment_report_bottom_sheet_pin));
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the first report reason and confirming puts a mail in the stub server's outbox
        // whose subject contains Bob's name.
        report.getListView().performItemClick(null, 0, 0);
        tap(report.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> server.outbox.stream().anyMatch(m -> String.valueOf(m.get("subject")).contains(bob.name())));

        // Delete the chat: the settings and the chat close.
        tap(settings.findViewById(R.id.into_clear_chat));
        // Confirming deletion finishes the settings and removes the local chat.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        assertNull(helper.getChatObject(bob.id));
        // Handing RESULT_OK back to the chat as the settings' result makes the chat finish too.
        // The server's chat key is the two user ids, smaller first.
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).peekNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
        waitForWork(() -> !server.chats.containsKey(Math.min(ann.id, bob.id) + ":" + Math.max(ann.id, bob.id)));
    }

    @Test
    public void e9_whoMayChatAndTheDailyLimitAreSavedOnLeaving() throws Exception {
        Store.User ann = player("ann");
        com.jalravio.activities.ui.MainActivity main = chatTab();
        View list = listOf(main, com.jalravio.adapters.ChatAdapter.class);
        View tab = list;
        while (tab.findViewById(R.id.into_chat_settings) == null) tab = (View) tab.getParent();
        tap(tab.findViewById(R.id.into_chat_settings));
        // The favorites option is polled for until it is both present and shown.
        waitUntil(() -> main.findViewById(R.id.into_chats_favorites) != null && main.findViewById(R.id.into_chats_favorites).isShown());

        tap(main.findViewById(R.id.into_chats_favorites));
        tap(main.findViewById(R.id.into_queue_chats_select));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) listOfType(sheet.getWindow().getDecorView(), android.widget.NumberPicker.class)).setValue(2);
        tap(withText(sheet.getWindow().getDecorView(), "SELECT"));
        assertEquals("5 people", ((android.widget.TextView) main.findViewById(R.id.into_queue_chats_select_value)).getText().toString());
        // Toggling the theme switch turns userChatDarkTheme off, as the last check shows.
        tap(main.findViewById(R.id.into_switch_theme));

        // The choices reach the server only on leaving: after the back press,
        // preferenceReceiveChats and dailyChatsLimit are both 2 on the server and in Prefs.
        main.onBackPressed();
        waitForWork(() -> ann.i("preferenceReceiveChats") == 2 && ann.i("dailyChatsLimit") == 2);
        assertEquals(2, com.jalravio.preferences.Prefs.getInt("preferenceReceiveChats", 3));
        assertEquals(2, com.jalravio.preferences.Prefs.getInt("dailyChatsLimit", 0));
        assertTrue(!com.jalravio.preferences.Prefs.getBoolean("userChatDarkTheme", true));
    }

    /** The first view of that class under root. */
    private static View listOfType(View root, Class<?> type) {
        // Searches depth-first in pre-order. It returns root itself if it matches, otherwise the
        // first match in child order, or null when no view matches.
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = listOfType(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
