/*
 * Robolectric tests that drive the chat flow through the app's screens. Most tests sign in a
 * verified player with player() and create a second account with other(). They start a chat
 * through the profile's Chat and pay buttons, open the resulting ChatActivity, and connect a Peer
 * socket as the second account. The tests then act in the app's UI and check three things: what
 * the peer's socket receives, what SqlHelper and Prefs hold locally, and what the `server` object
 * records. Account names get server.users.size() appended, so each test works with fresh accounts.
 * Results that arrive asynchronously are polled with waitUntil or waitForWork.
 */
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
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import androidx.fragment.app.DialogFragment;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

/** E1–E6: a chat between the app's player and a second account, through the stand-in's chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestCase {

    /**
     * Starting a chat from a profile must hand ChatActivity a ChatObject for the other account,
     * store the chat and a pending chat locally, and use up one free daily chat.
     */
    @Test
    public void e1_chatOnAProfileOpensANewChat() {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        Intent chat = startChatFromProfile(bob);

        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatObject chatObject = chat.getParcelableExtra("chatObject");
        assertEquals(bob.id, chatObject.getAccountId());
        SqlHelper helper = SqlHelper.getInstance(app);
        // The local chat key joins the two account ids with a colon, the player's id first; the
        // server's chats map uses the same key.
        assertNotNull(helper.getChatObject(ann.id + ":" + bob.id));
        assertNotNull(helper.getPendingChatObject(bob.id));
        // The fallback 5 is only returned if the key was never written, so reading 4 shows the app
        // stored a decremented count.
        assertEquals(4, Prefs.getInt("userFreeDailyChatsLeft", 5));
    }

    /** Taps Chat on the profile; returns the toast when the app refuses, else null. */
    private String tapChat(Store.User other) {
        // Clearing earlier toasts means a null result shows that this tap produced no toast at
        // all.
        org.robolectric.shadows.ShadowToast.reset();
        tap(openProfile(other).findViewById(R.id.into_chat));
        // Runs the click's posted work on the main looper before the latest toast is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void e1_whoMayStartAChatAndWhatItCosts() throws Exception {
        // Signs in without player(), so the email is not yet marked verified and the first tap
        // must be refused with the verify-email toast.
        Store.User ann = signIn("ann" + server.users.size());
        Store.User bob = other("bob");
        assertEquals(app.getString(R.string.into_toast_verify_email), tapChat(bob));
        // With the local verified flag set, the next refusals can only come from the other
        // account's settings.
        Prefs.putBoolean("userVerifiedEmail", true);

        // tapChat builds a fresh profile screen from bob's current fields each time, so each field
        // change takes effect on the next tap. The expected toast capitalises only the first
        // letter, so "bob3" becomes "Bob3 takes no chats".
        bob.f.put("preferenceReceiveChats", 0);
        assertEquals(bob.name().substring(0, 1).toUpperCase() + bob.name().substring(1) + " takes no chats", tapChat(bob));
        bob.f.put("preferenceReceiveChats", 1);
        // With the limit flag set and the counter at 3, the profile refuses any new chat for
        // today.
        bob.f.put("dailyChatsLimit", 1);
        bob.f.put("dailyChats", 3);
        assertTrue(tapChat(bob).endsWith("takes no more new chats today"));
        // Clearing the limit flag lets the tap through, so the paid path below can be reached.
        bob.f.put("dailyChatsLimit", 0);

        // No free chat left today: a chat costs 2 coins.
        Prefs.putInt("userFreeDailyChatsLeft", 0);
        // Unlike tapChat, this keeps the profile screen, because the payment dialog and the
        // activities it starts must be read from it.
        ViewProfileActivity profile = openProfile(bob);
        tap(profile.findViewById(R.id.into_chat));
        // The start dialog is added asynchronously, so the test waits for the fragment by tag and
        // then for its view before tapping.
        waitUntil(() -> profile.getSupportFragmentManager().findFragmentByTag(StartOverviewDialog.TAG) != null);
        DialogFragment start = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(StartOverviewDialog.TAG);
        waitUntil(() -> start.getView() != null);
        // With no free chat left and no coins, paying shows the not-enough-coins toast and starts
        // CreditsActivity instead of the chat.
        tap(start.requireView().findViewById(R.id.btn_pay));
        assertEquals(app.getString(R.string.into_toast_not_enough_coins), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(com.jalravio.activities.ui.CreditsActivity.class.getName(), Shadows.shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The coins are set both in Prefs and on ann's server record, so the local check and the
        // server's charge both see 5.
        Prefs.putInt("userCoins", 5);
        ann.f.put("userCoins", 5);
        // Lets a second of main-looper time pass, so any delayed work left from the refused tap
        // runs before the second tap.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(start.requireView().findViewById(R.id.btn_pay));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The paid start opens ChatActivity. 5 coins minus the cost of 2 leaves 3, which is read
        // locally at once and checked on the server after background work.
        assertEquals(ChatActivity.class.getName(), Shadows.shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, Prefs.getInt("userCoins", 0));
        waitForWork(() -> ann.i("userCoins") == 3);
    }

    @Test
    public void e1_aFullDailyLimitStopsTheFirstMessage() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        // The chat is opened while bob still accepts chats; his limit is changed only afterwards,
        // so the refusal has to come when the first message is sent.
        ChatActivity chat = openChat(startChatFromProfile(bob));
        // Bob's limit of 3 new chats a day filled up while Ann looked at his profile.
        bob.f.put("dailyChatsLimit", 1);
        bob.f.put("dailyChats", 3);
        // Stamps the counter with today's UTC epoch day, so the server takes the count of 3 as
        // today's.
        bob.f.put("dailyDay", (int) java.time.LocalDate.now(java.time.ZoneOffset.UTC).toEpochDay());
        ((EditText) chat.findViewById(R.id.into_message_edit)).setText("hi");
        tap(chat.findViewById(R.id.into_send));
        // The refusal arrives asynchronously after the send, so the toast is polled until it
        // carries the limit text.
        waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().endsWith("takes no more new chats today"));
        // Passes whether the server never created the chat or created it without storing any
        // message.
        assertTrue(!server.chats.containsKey(ann.id + ":" + bob.id) || server.chats.get(ann.id + ":" + bob.id).messages.isEmpty());
    }

    @Test
    public void e2_textTypingSeenAndRepliesGoBothWays() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        // The peer joins as bob with ann as the recipient; its constructor returns only once
        // connectedToChat has arrived.
        Peer bobsApp = peer(bob, ann);
        SqlHelper helper = SqlHelper.getInstance(app);

        EditText input = chat.findViewById(R.id.into_message_edit);
        input.setText("hi bob");
        // Typing into the field, before any send, must already emit userIsTyping with typing 1 to
        // bob's socket.
        assertEquals(1, bobsApp.next("userIsTyping").getInt("typing"));
        tap(chat.findViewById(R.id.into_send));
        JSONObject received = bobsApp.next("addMessage");
        assertEquals("hi bob", received.getString("message"));
        // A sent message clears the input and counts once against bob's daily chats.
        assertEquals("", input.getText().toString());
        assertEquals(1, bob.i("dailyChats"));
        // The app's own messageStatusId identifies the message in both apps. Its local status must
        // reach 1 after sending and 2 after bob's readMessage.
        String sent = received.getString("messageStatusId");
        waitUntil(() -> helper.getMessageObject(sent).getMessageStatus() == 1);

        // readMessage takes the ids as a JSON array written into a string.
        bobsApp.emit("readMessage", "messageStatusIds", "[\"" + sent + "\"]");
        waitUntil(() -> helper.getMessageObject(sent).getMessageStatus() == 2);

        // Bob's typing event must show "is typing..." in the subtitle of the chat's title view.
        bobsApp.emit("userIsTyping", "typing", 1);
        TextView subtitle = chat.getTitleView().findViewById(R.id.subtitle);
        waitUntil(() -> "is typing...".contentEquals(subtitle.getText()));

        // The reply id is derived from bob's account id so it is unique per test. messageReplyId
        // points at ann's message, so the stored reply carries ann's text as its reply text.
        String answer = "b" + bob.id;
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", answer, "message", "hello ann", "messageReplyId", sent);
        waitUntil(() -> helper.getMessageObject(answer) != null);
        assertEquals("hi bob", helper.getMessageObject(answer).getMessageReplyText());
        View list = chat.findViewById(R.id.conversation_recyclerview);
        waitUntil(() -> withText(list, "hello ann") != null);

        // Ann swipes Bob's message to the right to answer it.
        swipeRight((ViewGroup) list, withText(list, "hello ann"));
        // After the swipe, the reply holder above the input shows bob's message text.
        assertEquals("hello ann", ((TextView) chat.findViewById(R.id.into_reply_holder).findViewById(R.id.into_reply_text)).getText().toString());
        input.setText("hi again");
        tap(chat.findViewById(R.id.into_send));
        // The answer sent from the reply holder carries bob's message id as messageReplyId.
        JSONObject reply = bobsApp.next("addMessage");
        assertEquals(answer, reply.getString("messageReplyId"));
        JSONObject seen;
        // Other status updates may arrive first, so events are consumed until one with status 2.
        // That update must list bob's message id.
        do {
            seen = bobsApp.next("updateMessageStatus");
        } while (seen.optInt("status") != 2);
        assertTrue(seen.getString("messageStatusIds").contains(answer));
    }

    /** E2: a turned phone recreates the chat screen; the conversation still shows and still sends. */
    @Test
    public void e2_aTurnedChatScreenStillShowsAndSends() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        ((EditText) chat.findViewById(R.id.into_message_edit)).setText("hi bob");
        tap(chat.findViewById(R.id.into_send));
        bobsApp.next("addMessage");

        // recreate() replaces the activity instance, so the old reference is stale and the resumed
        // ChatActivity is fetched from the lifecycle monitor.
        chat.recreate();
        idle(0);
        ChatActivity turned = (ChatActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream().filter(ChatActivity.class::isInstance).findFirst().get();
        View list = turned.findViewById(R.id.conversation_recyclerview);
        TextView subtitle = turned.getTitleView().findViewById(R.id.subtitle); // set once back in the chat
        // The new screen must reload the earlier message and join the chat again, which it shows
        // by setting the subtitle, before the test sends.
        waitUntil(() -> withText(list, "hi bob") != null && subtitle.getText().length() > 0);
        ((EditText) turned.findViewById(R.id.into_message_edit)).setText("still here");
        tap(turned.findViewById(R.id.into_send));
        // The recreated screen's connection must still deliver messages to bob's socket.
        assertEquals("still here", bobsApp.next("addMessage").getString("message"));
    }

    /** E2: with disappearing messages on, the messages leave the open chat when their time is up. */
    @Test
    public void e2_disappearingMessagesLeaveTheOpenChat() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        // Bob's app sets messages to disappear after a second, then he writes twice.
        bobsApp.emit("sendMessage", "messageType", 8, "messageStatusId", "t" + bob.id, "message", "1");
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "x" + bob.id, "message", "first");
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "y" + bob.id, "message", "second");
        View list = chat.findViewById(R.id.conversation_recyclerview);
        waitUntil(() -> withText(list, "first") != null && withText(list, "second") != null);
        // Waits two seconds of real time, past the one-second lifetime, before the minute-long
        // periodic check is run.
        Thread.sleep(2000);
        idle(60_000); // the screen looks for expired messages once a minute
        // An expired message is removed from the database and from the list; the second message
        // must go as well.
        assertEquals(null, SqlHelper.getInstance(app).getMessageObject("x" + bob.id));
        assertEquals(null, withText(list, "first"));
        assertEquals(null, withText(list, "second"));
    }

    @Test
    public void e5_aRandomDareLandsInTheChat() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);

        // The random button opens a sheet as the latest dialog, and its "Random dare" entry sends
        // at once.
        tap(chat.findViewById(R.id.into_random));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        tap(withText(sheet.getWindow().getDecorView(), "Random dare"));

        JSONObject dare = bobsApp.next("addMessage");
        // A dare arrives as messageType 10 with a text the app chose. The test reads that text
        // from the event and checks that the list and the database show the same text.
        assertEquals(10, dare.getInt("messageType"));
        String text = dare.getString("message");
        View list = chat.findViewById(R.id.conversation_recyclerview);
        waitUntil(() -> withText(list, text) != null);
        assertEquals(text, SqlHelper.getInstance(app).getMessageObject(dare.getString("messageStatusId")).getMessage());
    }

    /** Bob asks Ann for a chat; Ann opens the request from the chat tab's requests. */
    private ChatActivity openRequest(Store.User ann, Store.User bob) throws Exception {
        // Bob's app writes first, so ann's app learns of the chat only through a push.
        Peer bobsApp = peer(bob, ann);
        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "b" + bob.id, "message", "hey ann");
        // Waits until the server queued a push for ann, then delivers an empty push so
        // FcmListenerService fetches the pending data.
        waitUntil(() -> !ann.pushes.isEmpty());
        pushArrives();
        // A chat that bob started is stored locally under bob's id alone, not under the "ann:bob"
        // key used for chats ann started.
        waitForWork(() -> SqlHelper.getInstance(app).getChatObject(bob.id) != null);

        MainActivity main = chatTab();
        // The chat tab groups requests under a "Chat requests: 1" row; opening that row lists bob
        // by name.
        tap(withText(main.findViewById(R.id.into_recycler_view), "Chat requests: 1"));
        waitUntil(() -> withText(main.getWindow().getDecorView(), bob.name()) != null);
        tap(withText(main.getWindow().getDecorView(), bob.name()));
        // Tapping bob's row starts ChatActivity. The opened screen must show his message together
        // with the accept and decline holder.
        ChatActivity chat = openChat(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        waitUntil(() -> withText(chat.findViewById(R.id.conversation_recyclerview), "hey ann") != null);
        assertTrue(chat.findViewById(R.id.into_start_chat_holder).isShown());
        return chat;
    }

    @Test
    public void e6_acceptingAChatRequest() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openRequest(ann, bob);

        // Accepting pushes chatAccepted to bob, hides the holder, sets the local newChatAdded to 0
        // and records 1 for ann in the server chat's accepted map.
        tap(chat.findViewById(R.id.into_accept_text));
        waitForWork(() -> bob.pushes.stream().anyMatch(p -> "chatAccepted".equals(p.get("type"))));
        assertTrue(!chat.findViewById(R.id.into_start_chat_holder).isShown());
        assertEquals(0, SqlHelper.getInstance(app).getChatObject(bob.id).getNewChatAdded());
        assertEquals(1, (int) server.chats.get(ann.id + ":" + bob.id).accepted.get(ann.id));
    }

    @Test
    public void e6_decliningAChatRequestRemovesIt() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openRequest(ann, bob);

        // Declining finishes the screen at once and deletes the local chat. The chatDeclined push
        // and the 0 stored for ann follow in background work.
        tap(chat.findViewById(R.id.into_decline_text));
        assertTrue(chat.isFinishing());
        assertEquals(null, SqlHelper.getInstance(app).getChatObject(bob.id));
        waitForWork(() -> bob.pushes.stream().anyMatch(p -> "chatDeclined".equals(p.get("type"))));
        assertEquals(0, (int) server.chats.get(ann.id + ":" + bob.id).accepted.get(ann.id));
    }

    @Test
    public void e3_aPhotoWithCaptionAndViewOnceReachesTheOtherPlayer() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);

        // pickMedia writes an 8x8 JPEG to the cache and returns its file uri as the picker's
        // result.
        pickMedia(chat, "photo.jpg");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // the picked file is copied in the background
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) options.findViewById(R.id.into_caption)).setText("look at this");
        // Turning on the timer switch makes the sent message carry timer 10.
        tap(options.findViewById(R.id.into_switch_timer));
        tap(options.getButton(AlertDialog.BUTTON_POSITIVE));

        // A one-element array lets the polling lambda hand back the event it removed.
        JSONObject[] media = new JSONObject[1];
        waitForWork(() -> (media[0] = bobsApp.poll("addMessage")) != null);
        assertEquals(1, media[0].getInt("messageType"));
        assertEquals("look at this", media[0].getString("caption"));
        assertEquals(10, media[0].getInt("timer"));
        // The message field holds the uploaded file's id, and the server stores photos under
        // "d/i/<id>.jpg".
        assertTrue(server.files.containsKey("d/i/" + media[0].getString("message") + ".jpg"));
        String sent = media[0].getString("messageStatusId");
        // The sender's local upload status must reach 1 once the upload is done.
        waitUntil(() -> SqlHelper.getInstance(app).getMessageObject(sent).getMessageMediaUploadStatus() == 1);
    }

    @Test
    public void e3_aVideoWithNoThumbnailReachesTheOtherPlayer() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        // A clip no frame can be drawn from, picked from the device's documents as a video.
        java.io.File clip = new java.io.File(app.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Maps the .mp4 extension to video/mp4, so the picked file is treated as a video.
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // Empties FileProvider's static sCache map, so the next getUriForFile builds its path
        // mapping afresh.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        tap(chat.findViewById(R.id.into_attach));
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        // Unlike pickMedia, this hands the picker a content uri from the app's file provider.
        Shadows.shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(androidx.core.content.FileProvider.getUriForFile(app, "com.jalravio.fileprovider", clip)));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        JSONObject[] media = new JSONObject[1];
        waitForWork(() -> (media[0] = bobsApp.poll("addMessage")) != null);
        // A video is flagged with isVideo 1 and stored under "d/v/<id>.mp4".
        assertEquals(1, media[0].getInt("isVideo"));
        assertTrue(server.files.containsKey("d/v/" + media[0].getString("message") + ".mp4"));
        // It names no thumbnail that was never stored.
        String thumb = media[0].getString("videoThumbnail");
        // The thumbnail may be empty; if it is named, it must exist under "d/i". The assert
        // message shows the thumbnail on failure.
        assertTrue(thumb, thumb.isEmpty() || server.files.containsKey("d/i/" + thumb + ".jpg"));
    }

    @Test
    public void e3_aFailedUploadIsRetriedFromItsBubble() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        SqlHelper helper = SqlHelper.getInstance(app);
        // The storage refuses the upload and the worker's own retry, whichever order its threads take.
        server.failUploads(2);

        pickMedia(chat, "photo2.jpg");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        View list = chat.findViewById(R.id.conversation_recyclerview);
        // After both attempts are refused, the bubble shows the retry text, the local upload
        // status is 2 and the server holds no message.
        waitForWork(() -> withText(list, "Sending failed: tap to retry") != null);
        assertEquals(2, helper.getLastMessageObject(bob.id).getMessageMediaUploadStatus());
        assertTrue(!server.chats.containsKey(ann.id + ":" + bob.id) || server.chats.get(ann.id + ":" + bob.id).messages.isEmpty());

        // Uploads succeed again before the retry is tapped.
        server.failUploads(0);
        View row = withText(list, "Sending failed: tap to retry");
        while (row.getParent() != list) row = (View) row.getParent();
        tap(row.findViewById(R.id.into_status));
        JSONObject[] media = new JSONObject[1];
        waitForWork(() -> (media[0] = bobsApp.poll("addMessage")) != null);
        // The retried send must reuse the messageStatusId of the failed local message.
        assertEquals(helper.getLastMessageObject(bob.id).getMessageStatusId(), media[0].getString("messageStatusId"));
    }

    @Test
    public void e3_aPhotoTheStorageRefusesOnceGoesOutWithItsRetriedUpload() throws Exception {
        Store.User ann = player("ann");
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        // Only the first upload is refused, so the worker's own retry succeeds without a tap.
        server.failUploads(1);

        pickMedia(chat, "photo3.jpg");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        JSONObject[] media = new JSONObject[1];
        waitForWork(() -> (media[0] = bobsApp.poll("addMessage")) != null);
        // Bob gets the photo the worker's own retry stored, not the id of the refused upload.
        assertTrue(server.files.containsKey("d/i/" + media[0].getString("message") + ".jpg"));
    }

    @Test
    public void e4_aViewOncePhotoIsViewedRewoundAndReactedTo() throws Exception {
        Store.User ann = player("ann");
        // The coins are set both locally and on the server before launch(), so the later charge is
        // checked against 5 on both sides.
        Prefs.putInt("userCoins", 5);
        ann.f.put("userCoins", 5);
        launch();
        Store.User bob = other("bob");
        ChatActivity chat = openChat(startChatFromProfile(bob));
        Peer bobsApp = peer(bob, ann);
        SqlHelper helper = SqlHelper.getInstance(app);
        // Bob's app has uploaded a photo and sends it to view once.
        String mediaId = "m" + bob.id;
        // The photo has to exist on the server before sendMedia. post signs in as bob and goes
        // through the backend rather than the socket.
        server.files.put("d/i/" + mediaId + ".jpg", new byte[]{1, 2, 3});
        bobsApp.post("sendMedia", "mediaId", mediaId, "messageStatusId", "p" + bob.id, "isVideo", 0, "timer", 10, "isLocked", 0,
                "toAccountIds", ann.id, "chatId", ann.id + ":" + bob.id, "caption", "for you");
        View list = chat.findViewById(R.id.conversation_recyclerview);
        // Delivery goes through the server and background work, so waitForWork is used here.
        waitForWork(() -> withText(list, "Tap to view the photo") != null);

        tap(withText(list, "Tap to view the photo"));
        android.app.Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertNotNull(withText(viewer.getWindow().getDecorView(), "for you"));
        // Ten seconds of looper time, matching the timer of 10, close the viewer. The server must
        // then mark the message as viewed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(!viewer.isShowing());
        waitForWork(() -> Integer.valueOf(1).equals(server.chats.get(ann.id + ":" + bob.id).messages.get(0).get("viewed")));

        // Within 15 seconds the photo may be seen once more for 3 coins.
        tap(withText(list, "Tap to see it again"));
        // Tapping see-again opens PowersDialog, and paying there with coins shows the viewer
        // again.
        androidx.fragment.app.DialogFragment rewind = (androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(com.jalravio.fragments.dialog.PowersDialog.TAG);
        tap(rewind.requireView().findViewById(R.id.into_btn_coin));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 5 coins minus the 3 paid for the rewind leaves 2, both locally and on the server.
        assertEquals(2, Prefs.getInt("userCoins", 0));
        waitForWork(() -> ann.i("userCoins") == 2);
        assertTrue(helper.getMessageObject("p" + bob.id).isDestroyableReplayed());

        // A reaction to the photo reaches Bob's app.
        Prefs.putInt("userReactionsCount", 10);
        View row = withText(list, "Tap to see it again");
        while (row.getParent() != list) row = (View) row.getParent();
        // The reaction button has to show on the replayed photo's row before it can be tapped.
        assertTrue(row.findViewById(R.id.into_reaction).isShown());
        tap(row.findViewById(R.id.into_reaction));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment reactions = (androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(com.jalravio.fragments.dialog.ReactionDialogFragment.TAG);
        View grid = reactions.requireView().findViewById(R.id.into_recycler_view);
        // The reaction grid fills asynchronously; the first reaction image found is tapped.
        waitUntil(() -> grid.findViewById(R.id.into_reaction_image) != null);
        tap(grid.findViewById(R.id.into_reaction_image));
        JSONObject[] reacted = new JSONObject[1];
        // bob's socket must get reactedToMedia naming the photo's id, and the local message must
        // record a placed reaction of 0 or more.
        waitForWork(() -> (reacted[0] = bobsApp.poll("reactedToMedia")) != null);
        assertEquals("p" + bob.id, reacted[0].getString("messageStatusId"));
        assertTrue(helper.getMessageObject("p" + bob.id).getMessageMediaReactionPlaced() >= 0);
    }
}
