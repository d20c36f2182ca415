// Stand-in for the app's Socket.IO chat server: relays a chat's events between its two users and
// stores the messages (netty-socketio speaks the protocol of socket.io-client 2.x).
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Events: joinChat (answers connectedToChat with the chat id, the peer's status, canChat or
 * cannotChat, and resends what the joiner has not acknowledged), sendMessage (stored, relayed as
 * addMessage, or queued as a push when the peer is not in the chat; the sender gets
 * updateMessageStatus 1), readMessage (status 2 to the sender), receivedEmit (acknowledges an
 * emitId), userIsTyping (relayed), tordRandom (a random truth or dare, stored as message type 10:
 * tordReceived to the sender, addMessage to the peer), deleteChat (forgets the chat's messages).
 */
final class ChatSocket {

    private static final Map<Integer, Set<SocketIOClient>> sOnline = new ConcurrentHashMap<>();
    private static SocketIOServer sServer;
    private static Store sStore;
    /** Emits not yet acknowledged with receivedEmit: account -> emitId -> {chatId, event, data}. */
    private static final Map<Integer, Map<String, Object[]>> sPending = new ConcurrentHashMap<>();

    private ChatSocket() {
    }

    static void start(Store store, String ip, String keyStore) throws Exception {
        sStore = store;
        Configuration c = new Configuration();
        c.setHostname(ip);
        c.setPort(443);
        c.getSocketConfig().setReuseAddress(true);
        c.setKeyStoreFormat("PKCS12");
        c.setKeyStore(new FileInputStream(keyStore));
        c.setKeyStorePassword("changeit");
        c.setExceptionListener(new com.corundumstudio.socketio.listener.ExceptionListenerAdapter() {
            @Override
            public void onEventException(Exception e, List<Object> args, SocketIOClient client) {
                e.printStackTrace();
            }

            @Override
            public void onAuthException(Throwable e, SocketIOClient client) {
                e.printStackTrace();
            }
        });
        SocketIOServer s = new SocketIOServer(c);
        s.addDisconnectListener(ChatSocket::left);
        s.addEventListener("joinChat", Map.class, (cl, d, ack) -> join(cl, d));
        s.addEventListener("sendMessage", Map.class, (cl, d, ack) -> send(cl, d));
        s.addEventListener("readMessage", Map.class, (cl, d, ack) -> read(cl, d));
        s.addEventListener("receivedEmit", Map.class, (cl, d, ack) -> {
            Map<String, Object[]> p = sPending.get(account(cl));
            if (p != null) p.remove(String.valueOf(d.get("emitId")));
        });
        s.addEventListener("userIsTyping", Map.class, (cl, d, ack) ->
                toPeer(cl, "userIsTyping", Map.of("accountId", account(cl), "typing", num(d.get("typing")))));
        s.addEventListener("tordRandom", Map.class, (cl, d, ack) -> tordRandom(cl, d));
        s.addEventListener("deleteChat", Map.class, (cl, d, ack) -> {
            synchronized (sStore) {
                Store.Chat chat = sStore.chats.get((String) cl.get("chatId"));
                if (chat != null) chat.messages.clear();
            }
        });
        s.start();
        sServer = s;
    }

    static void stop() {
        sServer.stop();
        sOnline.clear();
        sPending.clear();
    }

    static boolean isOnline(int accountId) {
        Set<SocketIOClient> set = sOnline.get(accountId);
        return set != null && !set.isEmpty();
    }

    private static int num(Object o) {
        return o instanceof Number n ? n.intValue() : o == null || String.valueOf(o).isEmpty() ? 0 : Integer.parseInt(String.valueOf(o));
    }

    private static int account(SocketIOClient cl) {
        Object a = cl.get("accountId");
        return a == null ? 0 : (Integer) a;
    }

    private static void join(SocketIOClient cl, Map<?, ?> d) {
        int me = num(d.get("accountId")), peer = num(d.get("recipientAccountId"));
        Object old = cl.get("chatId");
        if (old != null) cl.leaveRoom((String) old);
        String chatId = Store.chatId(me, peer);
        cl.set("accountId", me);
        cl.set("chatId", chatId);
        cl.joinRoom(chatId);
        sOnline.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(cl);
        List<Object[]> resend = new ArrayList<>();
        synchronized (sStore) {
            Store.User u = sStore.users.get(me), p = sStore.users.get(peer);
            if (u == null || p == null) {
                cl.sendEvent("chatError", Map.of("msg", "Unknown account", "ignore", 1));
                return;
            }
            u.lastActive = System.currentTimeMillis();
            cl.sendEvent("connectedToChat", Map.of("chatId", chatId));
            if (sStore.blockedEither(u, p)) {
                cl.sendEvent("cannotChat", Map.of("msg", "You cannot chat with " + p.name()));
            } else {
                cl.sendEvent("canChat", Map.of("accountId", p.id));
            }
            cl.sendEvent("recipientStatusUpdated", status(p));
            sServer.getRoomOperations(chatId).sendEvent("recipientStatusUpdated", status(u));
            Map<String, Object[]> p2 = sPending.get(me);
            if (p2 != null) {
                for (Object[] e : p2.values()) if (chatId.equals(e[0])) resend.add(e);
            }
        }
        for (Object[] e : resend) cl.sendEvent((String) e[1], e[2]);
    }

    private static Map<String, Object> status(Store.User u) {
        return Map.of("accountId", u.id, "online", sStore.online(u) ? 1 : 0,
                "lastSeen", (int) (u.lastActive / 1000), "serverTime", (int) (System.currentTimeMillis() / 1000));
    }

    private static void left(SocketIOClient cl) {
        int me = account(cl);
        Set<SocketIOClient> set = sOnline.get(me);
        if (set != null) set.remove(cl);
        Object chatId = cl.get("chatId");
        if (chatId == null) return;
        synchronized (sStore) {
            Store.User u = sStore.users.get(me);
            if (u == null) return;
            u.lastActive = System.currentTimeMillis() - 5 * 60 * 1000;
            sServer.getRoomOperations((String) chatId).sendEvent("recipientStatusUpdated", status(u));
        }
    }

    private static void send(SocketIOClient cl, Map<?, ?> d) {
        int me = account(cl);
        synchronized (sStore) {
            Store.User u = sStore.users.get(me);
            Object chatId = cl.get("chatId");
            if (u == null || chatId == null) {
                cl.sendEvent("chatError", Map.of("msg", "Join the chat first"));
                return;
            }
            String[] ids = ((String) chatId).split(":");
            Store.Chat chat = sStore.chat(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            Store.User peer = sStore.users.get(chat.other(me));
            if (sStore.blockedEither(u, peer)) {
                cl.sendEvent("cannotChat", Map.of("msg", "You cannot chat with " + peer.name()));
                return;
            }
            if (chat.messages.isEmpty()) {
                Backend.today(peer);
                if (Store.dailyLimitReached(peer, "dailyChats", "dailyChatsLimit")) {
                    cl.sendEvent("noSpotsLeft", Map.of("accountId", peer.id));
                    cl.sendEvent("chatError", Map.of("msg", peer.name() + " takes no more new chats today"));
                    return;
                }
                peer.f.put("dailyChats", peer.i("dailyChats") + 1);
                cl.sendEvent("spotTaken", Map.of("spots", peer.i("dailyChats")));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accountId", me);
            m.put("messageType", num(d.get("messageType")));
            m.put("messageStatusId", String.valueOf(d.get("messageStatusId")));
            m.put("message", String.valueOf(d.get("message")));
            if (d.get("messageReplyId") != null) m.put("messageReplyId", String.valueOf(d.get("messageReplyId")));
            deliver(cl, u, peer, chat, m);
        }
    }

    /** Stores a message, confirms it to the sender and hands it to the peer (socket or push). */
    static void deliver(SocketIOClient from, Store.User u, Store.User peer, Store.Chat chat, Map<String, Object> m) {
        m.put("time", (int) (System.currentTimeMillis() / 1000));
        m.put("status", 1);
        chat.messages.add(m);
        u.lastActive = System.currentTimeMillis();
        if (from != null) {
            from.sendEvent("updateMessageStatus", Map.of("emitId", UUID.randomUUID().toString(), "status", 1,
                    "messageStatusIds", "[\"" + m.get("messageStatusId") + "\"]"));
        }
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.put("emitId", UUID.randomUUID().toString());
        boolean inChat = emit(peer.id, chat.id, "addMessage", out);
        if (!inChat) {
            Map<String, Object> extra = new LinkedHashMap<>(m);
            extra.put("chatId", chat.id);
            sStore.push(peer, "chatMessage", u, u.name(), num(m.get("messageType")) == 1 ? "Sent you a photo or video"
                    : String.valueOf(m.get("message")), extra);
        }
    }

    /** Emits to the account's sockets in the chat, keeping it until acknowledged; true if one was there. */
    static boolean emit(int account, String chatId, String event, Map<String, Object> data) {
        if (data.containsKey("emitId")) {
            sPending.computeIfAbsent(account, k -> new ConcurrentHashMap<>())
                    .put((String) data.get("emitId"), new Object[]{chatId, event, data});
        }
        boolean sent = false;
        Set<SocketIOClient> set = sOnline.get(account);
        if (set != null) {
            for (SocketIOClient c : set) {
                if (chatId.equals(c.get("chatId"))) {
                    c.sendEvent(event, data);
                    sent = true;
                }
            }
        }
        return sent;
    }

    /** Tells the sockets of every chat of {@code account} (e.g. recipientLoggedOut). */
    static void toChats(int account, String event, Map<String, Object> data) {
        Set<SocketIOClient> set = sOnline.get(account);
        if (set == null || sServer == null) return;
        for (SocketIOClient c : set) {
            Object chatId = c.get("chatId");
            if (chatId != null) sServer.getRoomOperations((String) chatId).sendEvent(event, data);
        }
    }

    private static void toPeer(SocketIOClient cl, String event, Map<String, Object> data) {
        Object chatId = cl.get("chatId");
        if (chatId == null) return;
        String[] ids = ((String) chatId).split(":");
        int me = account(cl), peer = Integer.parseInt(ids[0]) == me ? Integer.parseInt(ids[1]) : Integer.parseInt(ids[0]);
        emit(peer, (String) chatId, event, data);
    }

    private static void read(SocketIOClient cl, Map<?, ?> d) {
        int me = account(cl);
        String ids = String.valueOf(d.get("messageStatusIds"));
        synchronized (sStore) {
            Store.Chat chat = sStore.chats.get((String) cl.get("chatId"));
            if (chat == null) return;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("emitId", UUID.randomUUID().toString());
            for (Map<String, Object> m : chat.messages) {
                if (num(m.get("accountId")) != me && (ids.isEmpty() || ids.contains("\"" + m.get("messageStatusId") + "\""))) {
                    m.put("status", 2);
                }
            }
            if (ids.isEmpty() || ids.equals("null")) {
                out.put("readAll", 1);
            } else {
                out.put("messageStatusIds", ids);
                out.put("status", 2);
            }
            emit(chat.other(me), chat.id, "updateMessageStatus", out);
        }
    }

    private static void tordRandom(SocketIOClient cl, Map<?, ?> d) {
        int me = account(cl);
        synchronized (sStore) {
            Object chatId = cl.get("chatId");
            Store.User u = sStore.users.get(me);
            if (chatId == null || u == null) return;
            String[] ids = ((String) chatId).split(":");
            Store.Chat chat = sStore.chat(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            List<String> pool = Backend.truthsOrDares(num(d.get("type")), num(d.get("content")));
            String text = pool.get((int) (Math.random() * pool.size()));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accountId", me);
            m.put("messageType", 10);
            m.put("messageStatusId", String.valueOf(d.get("messageStatusId")));
            m.put("message", text);
            cl.sendEvent("tordReceived", Map.of("accountId", me, "messageStatusId", m.get("messageStatusId"), "message", text));
            deliver(null, u, sStore.users.get(chat.other(me)), chat, m);
        }
    }
}
