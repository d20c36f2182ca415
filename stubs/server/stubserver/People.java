// Stand-in for the app's backend, the people side: profiles, cards and discover lists, likes and
// matches, visitors, blocks, favourites, reports, and the chat actions posted over HTTP.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class People {

    private final Store s;

    People(Store store) {
        s = store;
    }

    static List<Integer> ids(String list) {
        List<Integer> l = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(list);
        while (m.find()) l.add(Integer.parseInt(m.group()));
        return l;
    }

    private Store.User other(Backend.Req r, String key) {
        Store.User u = s.users.get(r.i(key));
        if (u == null) r.fail("This account does not exist");
        return u;
    }

    private void push(Backend.Req r, Store.User to, String type, String body, Object... kv) {
        Map<String, Object> extra = new LinkedHashMap<>();
        for (int n = 0; n < kv.length; n += 2) extra.put((String) kv[n], kv[n + 1]);
        s.push(to, type, r.me, r.me.name(), r.me.name() + " " + body, extra);
    }

    // ---- profiles and visitors

    void profiles(String action, Backend.Req r) {
        switch (action) {
            case "getProfile" -> {
                Store.User u = r.p.containsKey("username") ? s.byName(r.s("username")) : s.users.get(r.i("accountId"));
                if (u == null || r.me != null && s.blockedEither(u, r.me)) {
                    r.fail("This profile is not available");
                    return;
                }
                r.ok();
                r.out.putAll(s.profile(u, r.me));
            }
            case "getProfiles" -> {
                r.ok();
                for (int id : ids(r.s("accountIds"))) {
                    Store.User u = s.users.get(id);
                    if (u != null && (r.me == null || !s.blockedEither(u, r.me))) r.put(String.valueOf(id), s.profile(u, r.me));
                }
            }
            case "viewedProfiles" -> {
                for (int id : ids(r.s("accountIds"))) {
                    Store.User u = s.users.get(id);
                    if (u == null || u == r.me) continue;
                    Backend.today(u);
                    u.visitors.remove(r.me.id);
                    u.visitors.put(r.me.id, System.currentTimeMillis());
                    u.visits.merge(r.me.id, 1, Integer::sum);
                    u.f.put("userViews", u.i("userViews") + 1);
                    u.f.put("userViewsToday", u.i("userViewsToday") + 1);
                    if (r.me.i("preferenceAnonymousViewing") == 0) push(r, u, "visitor", "viewed your profile");
                }
                r.ok();
            }
            default -> { // userGetViewerList: newest first (sort 0) or most visits first (else)
                List<Integer> genders = ids(r.s("filterGenders"));
                List<Integer> list = new ArrayList<>(r.me.visitors.keySet());
                if (r.i("sort") == 0) {
                    list.sort(Comparator.comparing((Integer id) -> r.me.visitors.get(id)).reversed());
                } else {
                    list.sort(Comparator.comparing((Integer id) -> r.me.visits.get(id)).reversed());
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (int id : list) {
                    Store.User u = s.users.get(id);
                    if (u == null || s.blockedEither(u, r.me) || !genders.isEmpty() && !genders.contains(u.i("userGender"))) continue;
                    Map<String, Object> m = s.profile(u, r.me);
                    m.put("viewsTotal", r.me.visits.get(id));
                    out.add(m);
                }
                listAnswer(r, Backend.page(out, r.i("page"), 30));
            }
        }
    }

    private static void listAnswer(Backend.Req r, List<Map<String, Object>> list) {
        if (list.isEmpty()) {
            r.put("success", 0).put("list", list).put("itemsPerPage", 30);
        } else {
            r.ok().put("list", list).put("itemsPerPage", 30);
        }
    }

    // ---- cards, discover, matches, admirers

    /** Whether {@code u} passes the filters a cards or discover request sends. */
    private boolean matches(Backend.Req r, Store.User u) {
        if (r.me != null && (u == r.me || s.blockedEither(u, r.me))) return false;
        if (u.i("preferenceShowMeOnJalraVio") == 0) return false;
        int age = u.age();
        if (r.i("filterMinimumAge") > 0 && age < r.i("filterMinimumAge")) return false;
        if (r.i("filterMaximumAge") > 0 && age > r.i("filterMaximumAge")) return false;
        String[][] lists = {{"filterGenders", "userGender"}, {"filterPersonality", "infoPersonality"},
                {"filterBodyType", "infoBodyType"}, {"filterOrientation", "infoSexuality"},
                {"filterPlatformGoal", "platformGoal"}, {"filterProfileType", "userProfileType"}};
        for (String[] l : lists) {
            List<Integer> allowed = ids(r.s(l[0]));
            if (!allowed.isEmpty() && !allowed.contains(u.i(l[1]))) return false;
        }
        if (r.i("filterVerified") == 1 && u.i("userProfileVerified") != 1) return false;
        if (r.i("filterMyCountry") == 1 && r.me != null && !u.f.get("infoCountry").equals(r.me.f.get("infoCountry"))) return false;
        if (r.i("filterNewProfiles") == 1 && System.currentTimeMillis() - u.created > 7L * 24 * 3600 * 1000) return false;
        for (String[] tags : new String[][]{{"filterInterests", "userInterests"}, {"filterLikes", "userLikes"}}) {
            if (r.s(tags[0]).isEmpty()) continue;
            List<String> mine = List.of(((String) u.f.get(tags[1])).split(","));
            boolean any = false;
            for (String t : r.s(tags[0]).split(",")) any |= !t.isEmpty() && mine.contains(t);
            if (!any) return false;
        }
        return true;
    }

    void lists(String action, Backend.Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        switch (action) {
            case "cardsGetProfiles" -> {
                for (Store.User u : s.users.values()) {
                    if (!matches(r, u) || r.me != null && (r.me.likes.containsKey(u.id) || r.me.passes.contains(u.id))) continue;
                    out.add(s.profile(u, r.me));
                    if (out.size() == 30) break;
                }
                out.sort(Comparator.comparing((Map<String, Object> m) -> (Integer) m.get("boostActive")).reversed());
                // a player short of a super like's 5 coins finds the earn-coins card (-1, watch an ad) after the
                // profiles; a deck narrowed on the filter screen (verified, country, new, interests, likes) holds only people
                boolean narrowed = r.i("filterVerified") == 1 || r.i("filterMyCountry") == 1 || r.i("filterNewProfiles") == 1
                        || !r.s("filterInterests").isEmpty() || !r.s("filterLikes").isEmpty();
                if (r.me != null && r.me.i("userCoins") < 5 && !out.isEmpty() && !narrowed) {
                    Map<String, Object> earn = new LinkedHashMap<>(out.get(0));
                    earn.replaceAll((k, v) -> v instanceof Number ? 0 : v instanceof String ? "" : v instanceof Boolean ? false : v);
                    earn.put("accountId", -1);
                    out.add(earn);
                }
                listAnswer(r, out);
            }
            case "getDiscover2" -> {
                List<Store.User> found = new ArrayList<>();
                if (r.me != null && r.p.containsKey("lat")) {
                    r.me.f.put("lat", r.s("lat"));
                    r.me.f.put("long", r.s("long"));
                }
                for (Store.User u : s.users.values()) {
                    if (!matches(r, u)) continue;
                    if (r.i("type") == 0 && (u.i("infoShowNearby") == 0 || distance(r, u) < 0
                            || r.i("filterDistance") > 0 && distance(r, u) > r.i("filterDistance"))) continue;
                    found.add(u);
                }
                if (r.i("type") == 0) {
                    found.sort(Comparator.comparing(u -> distance(r, u)));
                    // the player's own tile leads the nearby grid (the app offers a boost on it)
                    if (r.me != null && r.me.i("infoShowNearby") != 0 && distance(r, r.me) >= 0) found.add(0, r.me);
                } else if (r.i("type") == 1) {
                    found.sort(Comparator.comparing((Store.User u) -> u.i("userViews") + likedBy(u)).reversed());
                } else {
                    found.sort(Comparator.comparing((Store.User u) -> u.created).reversed());
                }
                for (Store.User u : found) {
                    Map<String, Object> m = s.profile(u, r.me);
                    if (r.i("type") == 0) m.put("distance", distance(r, u));
                    out.add(m);
                }
                listAnswer(r, Backend.page(out, r.i("page"), 30));
            }
            case "cardsGetMatches" -> {
                for (Map.Entry<Integer, Long> e : r.me.likes.entrySet()) {
                    Store.User u = s.users.get(e.getKey());
                    if (u == null || !u.likes.containsKey(r.me.id) || s.blockedEither(u, r.me)) continue;
                    Map<String, Object> m = s.profile(u, r.me);
                    m.put("time", (int) (Math.max(e.getValue(), u.likes.get(r.me.id)) / 1000));
                    out.add(m);
                }
                out.sort(Comparator.comparing((Map<String, Object> m) -> (Integer) m.get("time")).reversed());
                listAnswer(r, Backend.page(out, r.i("page"), 30));
            }
            default -> { // cardsGetAdmirers: liked me, not yet answered
                for (Store.User u : s.users.values()) {
                    if (u.likes.containsKey(r.me.id) && !r.me.likes.containsKey(u.id) && !r.me.passes.contains(u.id)
                            && !s.blockedEither(u, r.me)) {
                        out.add(s.profile(u, r.me));
                    }
                }
                listAnswer(r, Backend.page(out, r.i("page"), 30));
            }
        }
    }

    private int likedBy(Store.User u) {
        int n = 0;
        for (Store.User o : s.users.values()) if (o.likes.containsKey(u.id)) n++;
        return n;
    }

    /** Kilometres (miles when filterDistanceInMiles is 1) between the asker and u; -1 if unknown. */
    private int distance(Backend.Req r, Store.User u) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(r.s("lat"))), lo1 = Math.toRadians(Double.parseDouble(r.s("long")));
            double la2 = Math.toRadians(Double.parseDouble(String.valueOf(u.f.get("lat"))));
            double lo2 = Math.toRadians(Double.parseDouble(String.valueOf(u.f.get("long"))));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            double km = 6371 * 2 * Math.asin(Math.sqrt(a));
            return (int) Math.round(r.i("filterDistanceInMiles") == 1 ? km / 1.609 : km);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- swipes

    void swipe(String action, Backend.Req r) {
        Store.User u = other(r, action.equals("sendSuperLike") ? "recipientAccountId" : "accountId");
        if (u == null) return;
        long now = System.currentTimeMillis();
        boolean likedMe = u.likes.containsKey(r.me.id);
        switch (action) {
            case "cardsSwipeRight", "sendSuperLike" -> {
                if (s.blockedEither(u, r.me)) {
                    r.fail("This profile is not available");
                    return;
                }
                boolean fresh = !r.me.likes.containsKey(u.id);
                r.me.passes.remove(u.id);
                r.me.likes.put(u.id, now);
                if (action.equals("sendSuperLike")) {
                    r.me.superLikes.add(u.id);
                    push(r, u, likedMe ? "match" : "superLike", likedMe ? "matched with you" : "super liked you");
                } else if (fresh) {
                    push(r, u, likedMe ? "match" : "like", likedMe ? "matched with you" : "likes you");
                }
                r.ok().put("match", likedMe && fresh ? 1 : 0); // a like repeated is no new match
            }
            case "cardsSwipeLeft" -> {
                r.me.likes.remove(u.id);
                r.me.passes.add(u.id);
                r.ok().put("liked", likedMe ? 1 : 0);
            }
            default -> {
                r.me.likes.remove(u.id);
                r.me.passes.remove(u.id);
                r.me.superLikes.remove(u.id);
                r.ok();
            }
        }
    }

    // ---- blocks, favourites, reports, contacts

    void relations(String action, Backend.Req r) {
        if (action.equals("getBlockedUsers")) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (int id : r.me.blocked) {
                Store.User u = s.users.get(id);
                if (u == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("accountId", u.id);
                m.put("username", u.name());
                m.put("userProfilePicture", u.f.get("userProfilePicture"));
                m.put("userProfilePictureIsNSFW", u.f.get("userProfilePictureIsNSFW"));
                users.add(m);
            }
            r.ok().put("users", users);
            return;
        }
        Store.User u = other(r, action.equals("reportUser") ? "reportAccountId" : "accountId");
        if (u == null) return;
        switch (action) {
            case "blockUser" -> {
                r.me.blocked.add(u.id);
                r.me.favorites.remove(u.id);
                r.me.likes.remove(u.id);
                forget(r.me, u);
            }
            case "unblockUser" -> r.me.blocked.remove(u.id);
            case "favoriteUser" -> r.me.favorites.add(u.id);
            case "unfavoriteUser" -> {
                r.me.favorites.remove(u.id);
                r.put("accountId", String.valueOf(u.id));
            }
            case "reportUser" -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("to", "reports");
                m.put("subject", "Report of " + u.name() + " (" + u.id + ") by " + r.me.name());
                m.put("text", "type " + r.s("reportType") + ", media " + r.s("reportMediaId") + ": " + r.s("reportMessage"));
                m.put("time", System.currentTimeMillis() / 1000);
                s.outbox.add(m);
            }
            default -> forget(r.me, u); // userDeletedFromContacts
        }
        if (!r.out.containsKey("success")) r.ok();
    }

    /** Drops the chat and the games between two accounts. */
    private void forget(Store.User a, Store.User b) {
        s.chats.remove(Store.chatId(a.id, b.id));
        s.games.values().removeIf(g -> g.from == a.id && g.to == b.id || g.from == b.id && g.to == a.id);
    }

    // ---- chats over HTTP (the socket does the rest)

    void chats(String action, Backend.Req r) {
        switch (action) {
            case "deleteChats", "deleteChat" -> {
                for (int id : ids(r.s(action.equals("deleteChat") ? "recipientAccountId" : "recipientAccountIds"))) {
                    Store.Chat chat = s.chats.remove(Store.chatId(r.me.id, id));
                    if (chat != null) ChatSocket.emit(id, chat.id, "deleteChat", new LinkedHashMap<>(Map.of("chatId", chat.id)));
                }
            }
            case "cardsDeleteMatches" -> {
                for (int id : ids(r.s("recipientAccountIds"))) r.me.likes.remove(id);
            }
            case "chatMarkAsRead" -> {
                int peer = r.i("recipientAccountId") != 0 ? r.i("recipientAccountId") : r.i("accountId");
                Store.Chat chat = s.chats.get(Store.chatId(r.me.id, peer));
                if (chat != null) {
                    for (Map<String, Object> m : chat.messages) if (!Integer.valueOf(r.me.id).equals(m.get("accountId"))) m.put("status", 2);
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("emitId", UUID.randomUUID().toString());
                    e.put("readAll", 1);
                    ChatSocket.emit(peer, chat.id, "updateMessageStatus", e);
                }
            }
            case "userChatAcceptedOrDeclined" -> {
                Store.User u = other(r, "recipientAccountId");
                if (u == null) return;
                s.chat(r.me.id, u.id).accepted.put(r.me.id, r.i("accepted"));
                push(r, u, r.i("accepted") == 1 ? "chatAccepted" : "chatDeclined",
                        r.i("accepted") == 1 ? "accepted your chat" : "declined your chat", "accepted", r.i("accepted"),
                        "chatId", Store.chatId(r.me.id, u.id));
            }
            case "sendMedia" -> {
                if (!s.files.containsKey((r.i("isVideo") == 1 ? "d/v/" : "d/i/") + r.s("mediaId") + (r.i("isVideo") == 1 ? ".mp4" : ".jpg"))) {
                    r.fail("The media has not been uploaded");
                    return;
                }
                for (int id : ids(r.s("toAccountIds"))) {
                    Store.User u = s.users.get(id);
                    if (u == null || s.blockedEither(u, r.me)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("accountId", r.me.id);
                    m.put("messageType", 1);
                    m.put("messageStatusId", r.s("messageStatusId"));
                    m.put("message", r.s("mediaId"));
                    for (String k : new String[]{"isDare", "isVideo", "isMuted", "isCamera", "isLocked", "timer",
                            "orientation", "videoDuration"}) {
                        m.put(k, r.i(k));
                    }
                    m.put("videoThumbnail", r.s("videoThumbId"));
                    if (!r.s("caption").isEmpty()) m.put("caption", r.s("caption"));
                    ChatSocket.deliver(null, r.me, u, s.chat(r.me.id, u.id), m);
                }
            }
            case "viewMedia" -> {
                for (Store.Chat c : s.chats.values()) {
                    for (Map<String, Object> m : c.messages) if (r.s("mediaHash").equals(m.get("message"))) m.put("viewed", 1);
                }
            }
            default -> { // reactedToMedia
                Store.User u = other(r, "recipientAccountId");
                if (u == null) return;
                Store.Chat chat = s.chat(r.me.id, u.id);
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("emitId", UUID.randomUUID().toString());
                e.put("messageStatusId", r.s("messageStatusId"));
                e.put("reactionChoice", r.i("reactionChoice"));
                e.put("newReaction", r.i("newReaction"));
                e.put("acctId", r.me.id);
                if (!ChatSocket.emit(u.id, chat.id, "reactedToMedia", e)) {
                    push(r, u, "mediaReaction", "reacted to your media", "chatId", chat.id, "messageStatusId",
                            r.s("messageStatusId"), "reactionChoice", r.i("reactionChoice"), "newReaction", r.i("newReaction"));
                }
            }
        }
        if (!r.out.containsKey("success")) r.ok();
    }
}
