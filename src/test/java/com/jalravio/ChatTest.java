package com.jalravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.database.SqlHelper;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.objects.ChatObject;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.Store;

/** E1–E6: a chat between the app's player and a second account, through the stand-in's chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestCase {

    /** Opens the other player's profile (as Discover or Search do) and taps Chat, then Start. */
    private Intent startChatFromProfile(Store.User other) {
        // What the Discover and Search lists hand over: the profile as the stand-in answers getProfile.
        DiscoverObject shown = new DiscoverObject(other.id, other.name(), 0, null, null, null, null, null, 0, null, null, null, 0,
                null, null, null, 0, null, null, null, 0, other.i("userGender"), 0, 0, 0, "", other.age(), 0, 1, 0,
                other.i("preferenceReceiveChats"), other.i("preferenceReceiveDares"), 0, "", "", 0, 0, 0, 1,
                (String) other.f.get("preferenceShowGenders"), (String) other.f.get("preferenceShowPersonalities"), 0,
                other.i("preferenceMinimumAge"), other.i("preferenceMaximumAge"), other.i("dailyChatsLimit"), other.i("dailyChats"),
                0, 0, 1, 1, 1, 0, 0f, 0f, 0f, 0, 0);
        ViewProfileActivity profile = Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent(app, ViewProfileActivity.class).putExtra("discoverObject", shown)).setup().get();
        profile.findViewById(R.id.into_chat).performClick();
        waitUntil(() -> profile.getSupportFragmentManager().findFragmentByTag(StartOverviewDialog.TAG) != null);
        DialogFragment start = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(StartOverviewDialog.TAG);
        waitUntil(() -> start.getView() != null);
        start.requireView().findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> Shadows.shadowOf(profile).peekNextStartedActivity() != null);
        return Shadows.shadowOf(profile).getNextStartedActivity();
    }

    /** The other player's app: a plain Socket.IO client in the chat with the app's player. */
    static final class Peer {
        final Socket socket;
        final List<Object[]> got = new CopyOnWriteArrayList<>();

        Peer(Store.User me, Store.User other) throws Exception {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket("https://chat.service.example", options);
            for (String event : new String[]{"connectedToChat", "addMessage", "userIsTyping", "updateMessageStatus", "tordReceived"}) {
                socket.on(event, args -> got.add(new Object[]{event, args[0]}));
            }
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("joinChat",
                    new JSONObject(Map.of("accountId", me.id, "recipientAccountId", other.id))));
            socket.connect();
            next("connectedToChat");
        }

        /** Waits for the next event of that name the peer has not looked at yet. */
        JSONObject next(String event) {
            Object[][] found = new Object[1][];
            waitUntil(() -> {
                for (Object[] e : got) {
                    if (e[0].equals(event)) {
                        found[0] = e;
                        return got.remove(e);
                    }
                }
                return false;
            });
            return (JSONObject) found[0][1];
        }

        void emit(String event, Object... keysAndValues) throws Exception {
            JSONObject data = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) data.put((String) keysAndValues[i], keysAndValues[i + 1]);
            socket.emit(event, data);
        }
    }

    private final List<Peer> mPeers = new CopyOnWriteArrayList<>();
    private final List<org.robolectric.android.controller.ActivityController<?>> mScreens = new CopyOnWriteArrayList<>();

    @After
    public void closeChats() {
        for (org.robolectric.android.controller.ActivityController<?> screen : mScreens) screen.pause().stop().destroy();
        for (Peer peer : mPeers) peer.socket.disconnect();
    }

    /** Another player, who has an account on the stand-in. */
    private Store.User other(String name) {
        return server.addUser(name + server.users.size(), "x");
    }

    private Peer peer(Store.User me, Store.User other) throws Exception {
        Peer peer = new Peer(me, other);
        mPeers.add(peer);
        return peer;
    }

    /** Opens the chat screen the app started and waits until it joined the chat. */
    private ChatActivity openChat(Intent intent) {
        org.robolectric.android.controller.ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        mScreens.add(controller);
        // Once in the chat, the title tells whether the other player is online.
        android.widget.TextView subtitle = controller.get().getTitleView().findViewById(R.id.subtitle);
        waitUntil(() -> subtitle.getText().length() > 0);
        return controller.get();
    }

    /**
     * A signed-in player whose email is verified (the app lets only such players start chats).
     * The stand-in keeps its accounts for the whole class, so each test's names are new.
     */
    private Store.User player(String name) {
        Store.User user = signIn(name + server.users.size());
        user.f.put("userEmailVerified", "1");
        Prefs.putBoolean("userVerifiedEmail", true);
        return user;
    }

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

        android.widget.EditText input = chat.findViewById(R.id.into_message_edit);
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
        android.widget.TextView subtitle = chat.getTitleView().findViewById(R.id.subtitle);
        waitUntil(() -> "is typing...".contentEquals(subtitle.getText()));

        bobsApp.emit("sendMessage", "messageType", 0, "messageStatusId", "b1", "message", "hello ann", "messageReplyId", sent);
        waitUntil(() -> helper.getMessageObject("b1") != null);
        assertEquals("hi bob", helper.getMessageObject("b1").getMessageReplyText());
        android.view.View list = chat.findViewById(R.id.conversation_recyclerview);
        waitUntil(() -> withText(list, "hello ann") != null);

        // Ann swipes Bob's message to the right to answer it.
        swipeRight((android.view.ViewGroup) list, withText(list, "hello ann"));
        assertEquals("hello ann", ((android.widget.TextView) chat.findViewById(R.id.into_reply_holder).findViewById(R.id.into_reply_text)).getText().toString());
        input.setText("hi again");
        chat.findViewById(R.id.into_send).performClick();
        JSONObject reply = bobsApp.next("addMessage");
        assertEquals("b1", reply.getString("messageReplyId"));
        JSONObject seen;
        do {
            seen = bobsApp.next("updateMessageStatus");
        } while (seen.optInt("status") != 2);
        assertTrue(seen.getString("messageStatusIds").contains("b1"));
    }

    /** The view under {@code root} showing that text (the app pads message texts with spaces), or null. */
    static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView t && text.equals(t.getText().toString().replace('\u00a0', ' ').trim()) && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags the list row holding {@code view} to the right with a finger, drawing the list as it moves. */
    static void swipeRight(android.view.ViewGroup list, android.view.View view) {
        while (view.getParent() != list) view = (android.view.View) view.getParent();
        float y = view.getTop() + view.getHeight() / 2f, x = 20;
        long t = android.os.SystemClock.uptimeMillis();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 16, android.view.MotionEvent.ACTION_MOVE, x + step * 40, y, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x + 400, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
