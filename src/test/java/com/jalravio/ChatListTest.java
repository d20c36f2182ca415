package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.ArchivedChatFragment;
import com.jalravio.preferences.Prefs;
import org.json.JSONObject;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** E7: the chat list on the main screen's chat tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends ChatTestCase {

    /** Ann starts a chat with the other player from the profile and says hello, then leaves it. */
    private void sayHello(Store.User other) {
        ChatActivity chat = openChat(startChatFromProfile(other));
        ((EditText) chat.findViewById(R.id.into_message_edit)).setText("hello " + other.name());
        tap(chat.findViewById(R.id.into_send));
        waitUntil(() -> other.i("dailyChats") == 1);
        closeScreens();
    }

    /** The row of the list that shows the player's name. */
    private static View row(View list, Store.User user) {
        View row = withText(list, user.name());
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    @Test
    public void e7_markReadMutePinAndDeleteChats() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        Store.User carl = other("carl");
        sayHello(bob);
        sayHello(carl);
        Peer bobsApp = peer(bob, ann);
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "r" + bob.id, "message", "hi ann");
        waitUntil(() -> !ann.pushes.isEmpty());
        pushArrives();
        waitForWork(() -> SqlHelper.getInstance(app).getChatObject(bob.id).getUnreadMessages() == 1);

        MainActivity main = chatTab();
        View list = listOf(main, com.jalravio.adapters.ChatAdapter.class);
        waitUntil(() -> withText(list, carl.name()) != null);
        // The chat tab's own screen (the other tabs have buttons with the same ids).
        View tab = list;
        while (tab.findViewById(R.id.into_chat_settings) == null) tab = (View) tab.getParent();
        SqlHelper helper = SqlHelper.getInstance(app);

        // Mark read, from the chat's actions.
        assertTrue(withText(row(list, bob), "1").isShown());
        row(list, bob).performLongClick();
        tap(tab.findViewById(R.id.into_more));
        tap(sheet().findViewById(R.id.fragment_history_bottom_sheet_read));
        assertEquals(0, helper.getChatObject(bob.id).getUnreadMessages());
        JSONObject read;
        do {
            read = waitForEvent(bobsApp, "updateMessageStatus");
        } while (!read.has("readAll"));

        // Mute for a day.
        row(list, bob).performLongClick();
        tap(tab.findViewById(R.id.into_mute));
        tap(withText(sheet().getWindow().getDecorView(), "Mute for 1 day"));
        assertTrue(helper.getChatObject(bob.id).isMuted());
        assertTrue(row(list, bob).findViewById(R.id.into_mute_chat).isShown());

        // Pin Carl's chat: it moves up to the first place under the requests.
        row(list, carl).performLongClick();
        tap(tab.findViewById(R.id.into_pin));
        assertTrue(helper.getChatObject(carl.id).isChatPinned());
        waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) list).getChildAdapterPosition(row(list, carl)) == 1);

        // Delete Bob's chat from its actions, then all that are left.
        row(list, bob).performLongClick();
        tap(tab.findViewById(R.id.into_more));
        tap(sheet().findViewById(R.id.fragment_history_bottom_sheet_delete));
        waitForEvent(bobsApp, "deleteChat");
        assertNull(helper.getChatObject(bob.id));
        assertNull(withText(list, bob.name()));
        row(list, carl).performLongClick();
        tap(tab.findViewById(R.id.into_delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitForWork(() -> !server.chats.containsKey(Math.min(ann.id, carl.id) + ":" + Math.max(ann.id, carl.id)));
        assertNull(helper.getChatObject(carl.id));
    }

    @Test
    public void e7_aPaidProfileArchivesAChat() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        synchronized (server) {
            ann.f.put("userProfileVerified", 1);
        }
        Prefs.putInt("userProfileVerified", 1); // the verification check answered

        // Ann turns her profile into a paid one from the profile's Earn tile (the app wipes her free chats).
        MainActivity main = (MainActivity) launch();
        becomePaid(main);
        sayHello(bob);

        // The chat tab of a paid profile: the archived chats header, then Bob's chat.
        chatTab(main);
        View list = listOf(main, com.jalravio.adapters.ChatAdapter.class);
        waitUntil(() -> withText(list, bob.name()) != null);
        View tab = list;
        while (tab.findViewById(R.id.into_chat_settings) == null) tab = (View) tab.getParent();
        assertTrue(withText(list, main.getString(R.string.into_session_archived_zero)).isShown());

        // Archive Bob's chat from its actions: it leaves the list and the header counts it.
        SqlHelper helper = SqlHelper.getInstance(app);
        row(list, bob).performLongClick();
        tap(tab.findViewById(R.id.into_more));
        tap(withText(sheet().getWindow().getDecorView(), main.getString(R.string.chatArchive)));
        assertEquals(4, helper.getChatObject(bob.id).getNewChatAdded());
        assertNull(withText(list, bob.name()));
        View header = withText(list, main.getString(R.string.into_session_archived, 1));

        // The header opens the archived chats; there Bob's chat can be unarchived.
        idle(1000);
        tap(header);
        ArchivedChatFragment archived = fragment(main, ArchivedChatFragment.class);
        assertTrue(archived.isVisible());
        View archivedList = archived.requireView().findViewById(R.id.into_recycler_view);
        waitUntil(() -> withText(archivedList, bob.name()) != null);
        row(archivedList, bob).performLongClick();
        View actions = sheet().getWindow().getDecorView();
        assertFalse(actions.findViewById(R.id.fragment_history_bottom_sheet_delete).isShown());
        assertTrue(actions.findViewById(R.id.fragment_history_bottom_sheet_favourite).isShown());
        tap(withText(actions, main.getString(R.string.chatUnArchive)));
        assertNull(withText(archivedList, bob.name()));
        assertEquals(0, helper.getChatObject(bob.id).getNewChatAdded());
        main.onBackPressed();
        waitUntil(() -> withText(list, bob.name()) != null);
        assertTrue(withText(list, main.getString(R.string.into_session_archived_zero)).isShown());
    }

    private static Dialog sheet() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits, running the app's work, for the next event of that name on the other player's app. */
    private JSONObject waitForEvent(Peer peer, String event) {
        JSONObject[] got = new JSONObject[1];
        waitForWork(() -> (got[0] = peer.poll(event)) != null);
        return got[0];
    }

    @Test
    public void e7_theChatTabCountsNewMessagesOnlyAwayFromTheChats() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        sayHello(bob);
        Peer bobsApp = peer(bob, ann);
        SqlHelper helper = SqlHelper.getInstance(app);
        MainActivity main = chatTab();
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.into_bottom_tabs)).getChildAt(0);
        // The chat tab as it is drawn: the text on it is its badge's count.
        View chats = bar.getChildAt(3);
        Supplier<String> badge = () -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(chats.getWidth(), chats.getHeight(), Bitmap.Config.ARGB_8888));
            chats.draw(canvas);
            ShadowCanvas drawn = Shadows.shadowOf(canvas);
            return drawn.getTextHistoryCount() == 0 ? "" : drawn.getDrawnTextEvent(0).text;
        };

        // Bob writes while Ann looks at her chats: the chat tab shows no count.
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "a" + bob.id, "message", "are you there");
        waitUntil(() -> !ann.pushes.isEmpty());
        pushArrives();
        waitForWork(() -> helper.getChatObject(bob.id).getUnreadMessages() == 1);
        idle(100);
        assertEquals("", badge.get());

        // On the discover tab his next message puts the count of unread chats on the chat tab.
        tap(bar.getChildAt(1));
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "b" + bob.id, "message", "hello?");
        waitUntil(() -> !ann.pushes.isEmpty());
        pushArrives();
        waitForWork(() -> helper.getChatObject(bob.id).getUnreadMessages() == 2);
        idle(100);
        assertEquals("1", badge.get());
    }
}
