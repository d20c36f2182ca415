package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;
import androidx.appcompat.app.AlertDialog;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** E1–E6: a chat between the app's player and a second account, through the stand-in's chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestCase {

    @Test
    public void e1_chatOnAProfileOpensANewChat() {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        Intent chat = startChatFromProfile(bob);

        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatObject chatObject = chat.getParcelableExtra("chatObject");
        assertEquals(bob.id, chatObject.getAccountId());
        SqlHelper helper = SqlHelper.getInstance(app);
        assertNotNull(helper.getChatObject(ann.id + ":" + bob.id));
        assertNotNull(helper.getPendingChatObject(bob.id));
        assertEquals(4, Prefs.getInt("userFreeDailyChatsLeft", 5));
    }

    @Test
    public void e2_textTypingSeenAndRepliesGoBothWays() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        SqlHelper helper = SqlHelper.getInstance(app);

        EditText input = chat.findViewById(R.id.into_message_edit);
        input.setText("hi bob");
        assertEquals(1, bobsApp.next("userIsTyping").getInt("typing"));
        chat.findViewById(R.id.into_send).performClick();
        JSONObject received = bobsApp.next("addMessage");
        assertEquals("hi bob", received.getString("message"));
        assertEquals("", input.getText().toString());
        assertEquals(1, bob.i("dailyChats"));
        String sent = received.getString("messageStatusId");
        waitUntil(() -> helper.getMessageObject(sent).getMessageStatus() == 1);

        bobsApp.emit("readMessage", "messageStatusIds", "[\"" + sent + "\"]");
        waitUntil(() -> helper.getMessageObject(sent).getMessageStatus() == 2);

        bobsApp.emit("userIsTyping", "typing", 1);
        TextView subtitle = chat.getTitleView().findViewById(R.id.subtitle);
        waitUntil(() -> "is typing...".contentEquals(subtitle.getText()));

        String answer = "b" + bob.id;
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", answer, "message", "hello ann", "messageReplyId", sent);
        waitUntil(() -> helper.getMessageObject(answer) != null);
        assertEquals("hi bob", helper.getMessageObject(answer).getMessageReplyText());
        View list = chat.findViewById(R.id.conversation_recyclerview);
        waitUntil(() -> withText(list, "hello ann") != null);

        // Ann swipes Bob's message to the right to answer it.
        swipeRight((ViewGroup) list, withText(list, "hello ann"));
        assertEquals("hello ann", ((TextView) chat.findViewById(R.id.into_reply_holder).findViewById(R.id.into_reply_text)).getText().toString());
        input.setText("hi again");
        chat.findViewById(R.id.into_send).performClick();
        JSONObject reply = bobsApp.next("addMessage");
        assertEquals(answer, reply.getString("messageReplyId"));
        JSONObject seen;
        do {
            seen = bobsApp.next("updateMessageStatus");
        } while (seen.optInt("status") != 2);
        assertTrue(seen.getString("messageStatusIds").contains(answer));
    }

    @Test
    public void e5_aRandomDareLandsInTheChat() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);

        chat.findViewById(R.id.into_random).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "Random dare").performClick();

        JSONObject dare = bobsApp.next("addMessage");
        assertEquals(10, dare.getInt("messageType"));
        String text = dare.getString("message");
        View list = chat.findViewById(R.id.conversation_recyclerview);
        waitUntil(() -> withText(list, text) != null);
        assertEquals(text, SqlHelper.getInstance(app).getMessageObject(dare.getString("messageStatusId")).getMessage());
    }

    @Test
    public void e6_acceptingAChatRequest() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        Peer bobsApp = peer(bob, ann);
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "b" + bob.id, "message", "hey ann");
        waitUntil(() -> !ann.pushes.isEmpty());
        pushArrives();
        waitForWork(() -> SqlHelper.getInstance(app).getChatObject(bob.id) != null);

        MainActivity main = chatTab();
        tap(withText(main.findViewById(R.id.into_recycler_view), "Chat requests: 1"));
        waitUntil(() -> withText(main.getWindow().getDecorView(), bob.name()) != null);
        tap(withText(main.getWindow().getDecorView(), bob.name()));
        ChatActivity chat = openChat(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        waitUntil(() -> withText(chat.findViewById(R.id.conversation_recyclerview), "hey ann") != null);
        assertTrue(chat.findViewById(R.id.into_start_chat_holder).isShown());

        chat.findViewById(R.id.into_accept_text).performClick();
        waitForWork(() -> bob.pushes.stream().anyMatch(p -> "chatAccepted".equals(p.get("type"))));
        assertTrue(!chat.findViewById(R.id.into_start_chat_holder).isShown());
        assertEquals(0, SqlHelper.getInstance(app).getChatObject(bob.id).getNewChatAdded());
        assertEquals(1, (int) server.chats.get(ann.id + ":" + bob.id).accepted.get(ann.id));
    }

    @Test
    public void e3_aPhotoWithCaptionAndViewOnceReachesTheOtherPlayer() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);

        pickMedia(chat, "photo.jpg");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) options.findViewById(R.id.into_caption)).setText("look at this");
        options.findViewById(R.id.into_switch_timer).performClick();
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        JSONObject[] media = new JSONObject[1];
        waitForWork(() -> (media[0] = bobsApp.poll("addMessage")) != null);
        assertEquals(1, media[0].getInt("messageType"));
        assertEquals("look at this", media[0].getString("caption"));
        assertEquals(10, media[0].getInt("timer"));
        assertTrue(server.files.containsKey("d/i/" + media[0].getString("message") + ".jpg"));
        String sent = media[0].getString("messageStatusId");
        waitUntil(() -> SqlHelper.getInstance(app).getMessageObject(sent).getMessageMediaUploadStatus() == 1);
    }

    @Test
    public void e3_aFailedUploadIsRetriedFromItsBubble() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        SqlHelper helper = SqlHelper.getInstance(app);
        server.failUploads(1);

        pickMedia(chat, "photo2.jpg");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View list = chat.findViewById(R.id.conversation_recyclerview);
        waitForWork(() -> withText(list, "Sending failed: tap to retry") != null);
        assertEquals(2, helper.getLastMessageObject(bob.id).getMessageMediaUploadStatus());
        assertTrue(!server.chats.containsKey(ann.id + ":" + bob.id) || server.chats.get(ann.id + ":" + bob.id).messages.isEmpty());

        View row = withText(list, "Sending failed: tap to retry");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.into_status).performClick();
        JSONObject[] media = new JSONObject[1];
        waitForWork(() -> (media[0] = bobsApp.poll("addMessage")) != null);
        assertEquals(helper.getLastMessageObject(bob.id).getMessageStatusId(), media[0].getString("messageStatusId"));
    }
}
