package com.jalravio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.jobs.FcmListenerService;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubserver.Store;

/** What the chat tests share: two players, the second one's app as a plain Socket.IO client, the chat screens. */
public abstract class ChatTestCase extends AppTestCase {

    /** Opens the other player's profile, as Discover or Search do. */
    protected ViewProfileActivity openProfile(Store.User other) {
        // What the Discover and Search lists hand over: the profile as the stand-in answers getProfile.
        DiscoverObject shown = new DiscoverObject(other.id, other.name(), 0, null, null, null, null, null, 0, null, null, null, 0,
                null, null, null, 0, null, null, null, 0, other.i("userGender"), 0, 0, 0, "", other.age(), 0, 1, 0,
                other.i("preferenceReceiveChats"), other.i("preferenceReceiveDares"), 0, "", "", 0, 0, 0, 1,
                (String) other.f.get("preferenceShowGenders"), (String) other.f.get("preferenceShowPersonalities"), 0,
                other.i("preferenceMinimumAge"), other.i("preferenceMaximumAge"), other.i("dailyChatsLimit"), other.i("dailyChats"),
                0, 0, 1, 1, 1, 0, 0f, 0f, 0f, 0, 0);
        return Robolectric.buildActivity(ViewProfileActivity.class,
                new Intent(app, ViewProfileActivity.class).putExtra("discoverObject", shown)).setup().get();
    }

    /** Opens the other player's profile and taps Chat, then Start; returns what the app starts. */
    protected Intent startChatFromProfile(Store.User other) {
        ViewProfileActivity profile = openProfile(other);
        tap(profile.findViewById(R.id.into_chat));
        waitUntil(() -> profile.getSupportFragmentManager().findFragmentByTag(StartOverviewDialog.TAG) != null);
        DialogFragment start = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(StartOverviewDialog.TAG);
        waitUntil(() -> start.getView() != null);
        tap(start.requireView().findViewById(R.id.btn_pay));
        waitUntil(() -> Shadows.shadowOf(profile).peekNextStartedActivity() != null);
        return Shadows.shadowOf(profile).getNextStartedActivity();
    }

    /** The other player's app: a plain Socket.IO client in the chat with the app's player. */
    static final class Peer {
        final Socket socket;
        final List<Object[]> got = new CopyOnWriteArrayList<>();
        final Store.User me;
        private String userKey;

        Peer(Store.User me, Store.User other) throws Exception {
            this.me = me;
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket("https://chat.service.example", options);
            for (String event : new String[]{"connectedToChat", "addMessage", "userIsTyping", "updateMessageStatus", "tordReceived", "reactedToMedia", "deleteChat"}) {
                socket.on(event, args -> got.add(new Object[]{event, args[0]}));
            }
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("joinChat",
                    new JSONObject(Map.of("accountId", me.id, "recipientAccountId", other.id))));
            socket.connect();
            next("connectedToChat");
        }

        /** The next event of that name the peer has not looked at yet, or null. */
        JSONObject poll(String event) {
            for (Object[] e : got) {
                if (e[0].equals(event) && got.remove(e)) return (JSONObject) e[1];
            }
            return null;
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

        /** A request of this player's app to the stand-in's backend, as request.java posts it, signed in. */
        JSONObject post(String action, Object... keysAndValues) throws Exception {
            if (userKey == null) userKey = http("action", "userLogin", "user", me.name(), "hash", me.hash).getString("userKey");
            Object[] all = new Object[keysAndValues.length + 4];
            all[0] = "action";
            all[1] = action;
            all[2] = "userKey";
            all[3] = userKey;
            System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
            return http(all);
        }

        private static JSONObject http(Object... keysAndValues) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(keysAndValues[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8")).append('&');
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://www.service.example/_process.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }

        void emit(String event, Object... keysAndValues) throws Exception {
            JSONObject data = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) data.put((String) keysAndValues[i], keysAndValues[i + 1]);
            socket.emit(event, data);
        }
    }

    private final List<Peer> mPeers = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> mScreens = new CopyOnWriteArrayList<>();

    @After
    public void closeChats() {
        closeScreens();
        for (Peer peer : mPeers) peer.socket.disconnect();
    }

    /** Leaves the chat screens that are open. */
    protected void closeScreens() {
        for (ActivityController<?> screen : mScreens) screen.pause().stop().destroy();
        mScreens.clear();
    }

    /** The list on the screen whose adapter is of that class. */
    static androidx.recyclerview.widget.RecyclerView listOf(android.app.Activity screen, Class<?> adapter) {
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(List.of(screen.getWindow().getDecorView()));
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof androidx.recyclerview.widget.RecyclerView r && adapter.isInstance(r.getAdapter())) return r;
            if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) todo.add(g.getChildAt(i));
        }
        return null;
    }

    /** Another player, who has an account on the stand-in. */
    protected Store.User other(String name) {
        return server.addUser(name + server.users.size(), "x");
    }

    protected Peer peer(Store.User me, Store.User other) throws Exception {
        Peer peer = new Peer(me, other);
        mPeers.add(peer);
        return peer;
    }

    /** Opens the chat screen the app started and waits until it joined the chat. */
    protected ChatActivity openChat(Intent intent) {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        mScreens.add(controller);
        // Once in the chat, the title tells whether the other player is online.
        TextView subtitle = controller.get().getTitleView().findViewById(R.id.subtitle);
        waitUntil(() -> subtitle.getText().length() > 0);
        return controller.get();
    }

    /**
     * A signed-in player whose email is verified (the app lets only such players start chats).
     * The stand-in keeps its accounts for the whole class, so each test's names are new.
     */
    protected Store.User player(String name) {
        Store.User user = signIn(name + server.users.size());
        user.f.put("userEmailVerified", "1");
        Prefs.putBoolean("userVerifiedEmail", true);
        return user;
    }

    /** The view under {@code root} showing that text (the app pads message texts with spaces and capitalises names), or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView t && text.equalsIgnoreCase(t.getText().toString().replace('\u00a0', ' ').trim()) && root.isShown()) return root;
        if (root instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps attach in the chat and picks a picture (a small JPEG) from the device's documents. */
    protected void pickMedia(ChatActivity chat, String name) throws Exception {
        java.io.File file = new java.io.File(app.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(chat.findViewById(R.id.into_attach));
        android.content.Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the list row holding {@code view} to the right with a finger, drawing the list as it moves. */
    static void swipeRight(ViewGroup list, View view) {
        while (view.getParent() != list) view = (View) view.getParent();
        float y = view.getTop() + view.getHeight() / 2f, x = 20;
        long t = SystemClock.uptimeMillis();
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x + step * 40, y, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 400, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A push tells the app that something waits on the server (FcmListenerService fetches it). */
    protected void pushArrives() {
        Robolectric.buildService(FcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage());
    }

    /** The main screen on its chat tab. */
    protected MainActivity chatTab() throws Exception {
        return chatTab((MainActivity) launch());
    }

    /** The open main screen, switched to its chat tab. */
    protected static MainActivity chatTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.into_bottom_tabs);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));
        ShadowLooper.idleMainLooper();
        return main;
    }
}
