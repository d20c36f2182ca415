// Stand-in for the app's backend, the game side: truth-or-dare invites, links and public games,
// the turns of a round, ratings and lives, reputation, questions, and paid sessions.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A game: the inviter (or link owner) and the one who takes it. The one who accepts chooses first.
 * A turn: the answerer chooses truth (1) or dare (2), the asker writes it (or, in mirrored games,
 * mode 2 with play style 2, the server gives it), the answerer answers or skips, the asker rates;
 * then the roles swap. After three rated turns each the round is complete until both ask for the
 * next round. With lives on (gameLives 1), each dislike costs the answerer one of three lives;
 * none left ends the game.
 * Every move is pushed to the other player.
 */
final class Games {

    static final String[] SETTINGS = {"gameMode", "gamePlayStyle", "gameContent", "gameLives", "gameSkipping",
            "gameTimeLimit", "public", "paidRequest", "fromRandom"};
    private final Store s;
    /** Paid chat, game and media sessions and free-session requests, by id. */
    private final Map<String, Map<String, Object>> mPaid = new LinkedHashMap<>();

    Games(Store store) {
        s = store;
    }

    private Store.Game game(Backend.Req r) {
        Store.Game g = s.games.get(r.i("gameId"));
        if (g == null || g.from != r.me.id && g.to != r.me.id) {
            r.fail("This game does not exist");
            return null;
        }
        return g;
    }

    private Store.Game byLink(String link) {
        for (Store.Game g : s.games.values()) if (link.equals(g.link)) return g;
        return null;
    }

    private static int gi(Store.Game g, String k) {
        Object v = g.f.get(k);
        return v instanceof Number n ? n.intValue() : 0;
    }

    private static boolean mirrored(Store.Game g) {
        return gi(g, "gameMode") == 2 && gi(g, "gamePlayStyle") == 2;
    }

    /** Pushes a move to the other player: its type, the receiver's next step and the move's data. */
    private void tell(Backend.Req r, Store.Game g, String type, String body, int action, int turn, Object... kv) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("gameId", g.id);
        if (action >= 0) extra.put("tordAction", action);
        extra.put("recipientsTurn", turn);
        extra.put("round", Math.max(1, gi(g, "round")));
        extra.put("truthOrDareChoice", gi(g, "choice"));
        for (String k : SETTINGS) extra.put(k, gi(g, k));
        if (g.link != null) extra.put("link", g.link);
        for (int n = 0; n < kv.length; n += 2) extra.put((String) kv[n], kv[n + 1]);
        s.push(s.users.get(g.other(r.me.id)), type, r.me, "Truth or dare", r.me.name() + " " + body, extra);
        r.ok().put("gcmSuccess", 1).put("gcmParams", "");
    }

    private Map<String, Object> settingsOf(Backend.Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : SETTINGS) m.put(k, r.i(k));
        return m;
    }

    // ---- invites, links, public games

    void invites(String action, Backend.Req r) {
        switch (action) {
            case "tordSendInvite" -> {
                Store.User to = s.users.get(r.i("recipientAccountId"));
                if (to == null || to == r.me || s.blockedEither(to, r.me)) {
                    r.fail("This player cannot be invited");
                    return;
                }
                Backend.today(to);
                if (Store.dailyLimitReached(to, "dailyTord", "dailyTordLimit")) {
                    r.fail(to.name() + " takes no more games today");
                    return;
                }
                to.f.put("dailyTord", to.i("dailyTord") + 1);
                Store.Game g = new Store.Game(s.nextGameId++, r.me.id);
                g.to = to.id;
                g.turn = to.id;
                g.f.putAll(settingsOf(r));
                s.games.put(g.id, g);
                tell(r, g, "tordInvite", "invites you to a game of truth or dare", 1, 0);
                r.put("gameId", g.id);
                r.out.putAll(s.profile(to, r.me));
            }
            case "tordCreateLink" -> {
                Store.Game g = new Store.Game(s.nextGameId++, r.me.id);
                g.link = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                g.f.putAll(settingsOf(r));
                s.games.put(g.id, g);
                r.ok().put("gcmSuccess", 1).put("gcmParams", "").put("link", g.link).put("gameId", g.id);
            }
            case "tordGetLink" -> {
                Store.Game g = byLink(r.s("link"));
                Store.User owner = g == null ? null : s.users.get(g.from);
                // one's own link is answered: the app tells its owner so
                if (g == null || owner == null || g.to != 0 || g.status != 0 || r.me != null && owner != r.me && s.blockedEither(owner, r.me)) {
                    r.fail("This game is no longer open");
                    return;
                }
                r.ok();
                r.out.putAll(s.profile(owner, r.me));
                r.out.putAll(g.f);
                r.put("gameId", g.id);
            }
            case "tordChangePrivacy" -> {
                Store.Game g = byLink(r.s("link"));
                if (g == null || g.from != r.me.id) {
                    r.fail("This game does not exist");
                    return;
                }
                g.f.put("public", r.i("public"));
                r.ok().put("link", g.link);
            }
            case "tordGetPublicGames" -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Game g : s.games.values()) {
                    Store.User owner = s.users.get(g.from);
                    if (g.link == null || g.to != 0 || g.status != 0 || gi(g, "public") != 1 || owner == null
                            || r.me != null && (owner == r.me || s.blockedEither(owner, r.me)) || !fits(r, g, owner)) continue;
                    Map<String, Object> m = s.profile(owner, r.me);
                    m.putAll(g.f);
                    m.put("gameId", g.id);
                    m.put("gameLink", g.link);
                    m.put("time", (int) (g.time / 1000));
                    list.add(m);
                }
                Collections.reverse(list);
                list = Backend.page(list, r.i("page"), 30);
                r.put("success", list.isEmpty() ? 0 : 1).put("list", list).put("itemsPerPage", 30);
            }
            case "tordPlayRandom" -> {
                List<Store.User> free = new ArrayList<>();
                for (Store.User u : s.users.values()) {
                    Backend.today(u);
                    if (u != r.me && u.i("tordRandomGames") == 1 && !s.blockedEither(u, r.me)
                            && !Store.dailyLimitReached(u, "dailyTord", "dailyTordLimit")) free.add(u);
                }
                if (free.isEmpty()) {
                    r.fail("Nobody is free to play right now, try again later");
                    return;
                }
                // the link game the player opened is given up for the invite to the one found
                Store.Game linked = byLink(r.s("link"));
                if (linked != null && linked.from == r.me.id && linked.to == 0) linked.status = 2;
                r.ok().put("accountId", free.get((int) (Math.random() * free.size())).id);
            }
            case "tordAcceptInvite" -> {
                Store.Game g = r.p.containsKey("link") ? byLink(r.s("link")) : s.games.get(r.i("gameId"));
                if (g == null || g.status != 0 || g.from == r.me.id || g.to != 0 && g.to != r.me.id
                        || s.users.get(g.from) == null || s.blockedEither(s.users.get(g.from), r.me)) {
                    r.fail("This game is no longer open");
                    return;
                }
                g.to = r.me.id;
                g.status = 1;
                g.turn = r.me.id;
                g.f.put("round", 1);
                tell(r, g, "tordInviteAccepted", "accepted your game", 2, 1);
                r.put("gameId", g.id);
            }
            default -> { // tordDeclineInvite, tordDeclineInvites
                List<Integer> ids = action.equals("tordDeclineInvite") ? List.of(r.i("gameId")) : People.ids(r.s("gameIds"));
                r.ok().put("gcmSuccess", 1).put("gcmParams", "");
                for (int id : ids) {
                    Store.Game g = s.games.get(id);
                    if (g == null || g.to != r.me.id || g.status != 0) continue;
                    g.status = -1;
                    tell(r, g, "tordInviteDeclined", "declined your game", 7, 0);
                }
            }
        }
    }

    /** The public-games filters: the owner's age, gender, personality, body, orientation; the game's settings. */
    private boolean fits(Backend.Req r, Store.Game g, Store.User owner) {
        if (r.i("filterMinimumAge") > 0 && owner.age() < r.i("filterMinimumAge")) return false;
        if (r.i("filterMaximumAge") > 0 && owner.age() > r.i("filterMaximumAge")) return false;
        String[][] lists = {{"filterGenders", "userGender"}, {"filterPersonality", "infoPersonality"},
                {"filterBodyType", "infoBodyType"}, {"filterOrientation", "infoSexuality"}};
        for (String[] l : lists) {
            List<Integer> ok = People.ids(r.s(l[0]));
            if (!ok.isEmpty() && !ok.contains(owner.i(l[1]))) return false;
        }
        for (String k : new String[]{"gameMode", "gamePlayStyle", "gameContent", "gameLives", "gameSkipping", "gameTimeLimit"}) {
            List<Integer> ok = People.ids(r.s("filter" + Character.toUpperCase(k.charAt(0)) + k.substring(1)));
            if (!ok.isEmpty() && !ok.contains(gi(g, k))) return false;
        }
        return true;
    }

    // ---- the moves of a game

    void play(String action, Backend.Req r) {
        if (action.equals("paidTordSyncTurn")) {
            r.ok();
            return;
        }
        Store.Game g = game(r);
        if (g == null) return;
        int me = r.me.id, other = g.other(me);
        if (action.equals("tordViewedMedia")) {
            g.f.put("mediaViewed_" + me, 1);
            r.ok();
            return;
        }
        if (action.equals("tordSendPing")) {
            tell(r, g, "tordPing", "is waiting for your move", -1, g.turn == other ? 0 : 1);
            return;
        }
        if (g.status != 1) {
            r.fail("This game is over");
            return;
        }
        if (action.equals("tordNextRound")) {
            nextRound(r, g);
            return;
        }
        if (g.turn != me) {
            r.fail("It is not your turn");
            return;
        }
        int choice = gi(g, "choice");
        int answerAction = choice == 1 ? 4 : 5;
        switch (action) {
            case "tordMakeChoice" -> {
                choice = r.i("truthOrDareChoice") == 1 ? 1 : 2;
                g.f.put("choice", choice);
                g.f.put("answerer", me);
                g.f.put("asker", other);
                if (mirrored(g)) {
                    List<String> pool = Backend.truthsOrDares(choice, gi(g, "gameContent"));
                    String text = pool.get((int) (Math.random() * pool.size()));
                    g.f.put("question", text);
                    tell(r, g, "tordChoice", choice == 1 ? "chose truth" : "chose dare", choice == 1 ? 4 : 5, 1,
                            "question", text);
                    r.put("truthsAndDares", List.of(text));
                } else {
                    g.turn = other;
                    tell(r, g, "tordChoice", choice == 1 ? "chose truth" : "chose dare", 3, 0);
                }
            }
            case "tordAskTruth", "tordGiveDare" -> {
                String text = r.s(action.equals("tordAskTruth") ? "question" : "dare");
                if (text.isBlank()) {
                    r.fail("Write a question first");
                    return;
                }
                g.f.put("question", text);
                g.turn = other;
                tell(r, g, "tordQuestion", choice == 1 ? "asked you a truth" : "gave you a dare", answerAction, 0,
                        "question", text);
                r.put("dare", text);
            }
            case "tordAnswerTruth", "tordPerformDare" -> {
                g.turn = other;
                if (action.equals("tordAnswerTruth")) {
                    g.f.put("answer", r.s("answer"));
                    tell(r, g, "tordAnswer", "answered your truth", 8, 0, "answer", r.s("answer"));
                } else {
                    Map<String, Object> media = new LinkedHashMap<>();
                    for (String k : new String[]{"mediaId", "caption", "videoThumbId"}) media.put(k, r.s(k));
                    for (String k : new String[]{"isVideo", "isCamera", "orientation", "isMuted", "videoDuration"}) media.put(k, r.i(k));
                    g.f.put("media", media);
                    List<Object> kv = new ArrayList<>();
                    media.forEach((k, v) -> {
                        kv.add(k);
                        kv.add(v);
                    });
                    tell(r, g, "tordDarePerformed", "did your dare", 9, 0, kv.toArray());
                }
            }
            case "tordSkip", "tordForceSkip", "tordRequestSkip" -> {
                if (gi(g, "gameSkipping") != 1 && !action.equals("tordForceSkip")) {
                    r.fail("Skipping is off in this game");
                    return;
                }
                g.turn = other;
                if (action.equals("tordRequestSkip")) {
                    tell(r, g, "tordSkipRequested", "asks to skip", 12, 0, "reason", r.s("reason"));
                } else {
                    g.f.merge("skips_" + me, 1, (a, b) -> (Integer) a + (Integer) b);
                    tell(r, g, action, "skipped your question", 6, 0, "forced", action.equals("tordForceSkip") ? 1 : 0);
                }
            }
            case "tordSkipAction" -> {
                boolean accepted = r.i("accepted") == 1;
                if (!accepted) g.turn = other;
                tell(r, g, "tordSkipAnswered", accepted ? "accepted your skip" : "declined your skip",
                        accepted ? 6 : answerAction, accepted ? 1 : 0, "accepted", accepted ? 1 : 0);
            }
            default -> rate(r, g, me, other);
        }
    }

    /** The asker rates the answer: reputation, lives, the turn count; the rater chooses next. */
    private void rate(Backend.Req r, Store.Game g, int me, int other) {
        Store.User answerer = s.users.get(other);
        boolean like = r.i("like") == 1;
        answerer.f.merge("ratingsReceived", 1, (a, b) -> (Integer) a + (Integer) b);
        if (like) answerer.f.merge("likesReceived", 1, (a, b) -> (Integer) a + (Integer) b);
        // Reputation: the share of liked answers in percent (1, the start value, means no ratings yet).
        answerer.f.put("tordReputation", Math.round(100f * answerer.i("likesReceived") / answerer.i("ratingsReceived")));
        if (!like) g.f.merge("livesLost_" + other, 1, (a, b) -> (Integer) a + (Integer) b);
        g.f.merge("turns_" + other, 1, (a, b) -> (Integer) a + (Integer) b);
        boolean ended = gi(g, "gameLives") == 1 && gi(g, "livesLost_" + other) >= 3;
        boolean roundDone = gi(g, "turns_" + me) >= 3 && gi(g, "turns_" + other) >= 3;
        g.f.remove("choice");
        g.f.remove("asker");
        g.f.put("answerer", me);
        g.turn = me;
        if (ended) g.status = 2;
        if (roundDone) g.f.put("roundComplete", 1);
        tell(r, g, "tordRated", like ? "liked your answer" : "did not like your answer", ended ? 7 : roundDone ? 11 : 2,
                ended || roundDone ? 0 : 1, "reaction", r.i("reaction"), "text", r.s("text"), "like", like ? 1 : 0,
                "newReaction", r.i("newReaction"), "gameEnded", ended);
        r.put("gameEnded", ended);
    }

    /** The last rater, who has the turn, chooses first in the next round (SendTordNextRoundService). */
    private void nextRound(Backend.Req r, Store.Game g) {
        if (gi(g, "roundComplete") != 1) {
            r.fail("The round is not complete yet");
            return;
        }
        int me = r.me.id, other = g.other(me);
        g.f.put("ready_" + me, 1);
        if (r.i("gameContent") > 0) g.f.put("gameContent", r.i("gameContent"));
        boolean both = gi(g, "ready_" + other) == 1;
        if (both) {
            for (String k : new ArrayList<>(g.f.keySet())) {
                if (k.startsWith("ready_") || k.startsWith("turns_") || k.equals("roundComplete")) g.f.remove(k);
            }
            g.f.put("round", Math.max(1, gi(g, "round")) + 1);
        }
        tell(r, g, "tordNextRound", "is ready for the next round", both ? 2 : 11, both && g.turn != other ? 1 : 0,
                "recipientReadyForNextRound", 1, "gameContent", gi(g, "gameContent"));
    }

    /** Deleting games ends them; the other player is told the game is over. */
    void delete(Backend.Req r) {
        r.ok();
        for (int id : People.ids(r.s("gameIds"))) {
            Store.Game g = s.games.get(id);
            if (g == null || g.from != r.me.id && g.to != r.me.id) continue;
            boolean open = g.status == 0 || g.status == 1;
            g.status = 2;
            if (open && g.to != 0) tell(r, g, "tordEnded", "ended your game", 7, 0);
        }
    }

    // ---- reputation and content

    void content(String action, Backend.Req r) {
        switch (action) {
            case "tordGetReputation" -> {
                boolean active = s.games.values().stream().anyMatch(g -> (g.from == r.me.id || g.to == r.me.id)
                        && System.currentTimeMillis() - g.time < 7L * 24 * 3600 * 1000);
                r.me.f.put("tordActivityStatus", active ? 1 : 0);
                r.ok().put("tordReputation", r.me.i("tordReputation")).put("tordActivityStatus", active ? 1 : 0);
            }
            case "tordGetRank" -> {
                int rank = 1;
                for (Store.User u : s.users.values()) if (u.i("likesReceived") > r.me.i("likesReceived")) rank++;
                r.ok().put("rank", rank);
            }
            case "tordCleanSlate" -> {
                r.me.f.put("tordReputation", 1);
                r.me.f.put("ratingsReceived", 0);
                r.me.f.put("likesReceived", 0);
                r.ok();
            }
            case "tordGetTruthsOrDares" -> {
                List<String> pool = new ArrayList<>(Backend.truthsOrDares(r.i("truthOrDareChoice"), r.i("gameContent")));
                Collections.shuffle(pool);
                try {
                    r.ok().put("truthsAndDares", StubServer.JSON.writeValueAsString(pool.subList(0, Math.min(3, pool.size()))));
                } catch (Exception e) {
                    r.fail(e.toString());
                }
            }
            case "tordGetDatabase" -> r.ok().put("database", Backend.database());
            default -> { // tordSubmitToJalraVio: a suggestion for the question lists
                if (r.s("value").isBlank()) {
                    r.fail("Write something first");
                    return;
                }
                s.mail("suggestions", "Type " + r.s("type") + ", content " + r.s("content"), r.s("value"));
                r.ok().put("value", r.s("value"));
            }
        }
    }

    // ---- paid sessions (chat, game, media) and free-session requests

    void paid(String action, Backend.Req r) {
        switch (action) {
            case "paidStartChat", "paidStartTord" -> {
                Store.User to = s.users.get(r.i("recipientAccountId"));
                if (to == null || s.blockedEither(to, r.me)) {
                    r.fail("This profile is not available");
                    return;
                }
                if (!s.charges.contains(r.s("chargeId"))) {
                    r.fail("The payment has not been completed");
                    return;
                }
                boolean chat = action.equals("paidStartChat");
                Map<String, Object> p = session(chat ? "chat" : "tord", r.me, to);
                p.put("amount", r.s("amount"));
                int cents = r.i("amount"); // the app sends cents
                s.transaction(r.me, to, 2, chat ? 1 : 2, cents);
                Map<String, Object> extra = new LinkedHashMap<>();
                extra.put(chat ? "chatSessionId" : "tordSessionId", p.get("id"));
                if (!chat) {
                    Store.Game g = s.games.get(r.i("gameId"));
                    if (g == null) {
                        g = new Store.Game(s.nextGameId++, r.me.id);
                        g.to = to.id;
                        g.turn = to.id;
                        g.f.putAll(settingsOf(r));
                        s.games.put(g.id, g);
                        // a new paid game reaches the paid profile as an invite: its step and settings
                        extra.put("tordAction", 1);
                        extra.put("recipientsTurn", 0);
                        extra.putAll(g.f);
                    }
                    p.put("gameId", g.id);
                    extra.put("gameId", g.id);
                }
                s.push(to, chat ? "paidChat" : "paidTord", r.me, "Paid session", r.me.name() + " paid for a session", extra);
                r.ok().put("gcmSuccess", 1).put("gcmParams", "").put("chargeId", r.s("chargeId"));
                r.out.putAll(extra);
                if (chat) r.put("chatId", Store.chatId(r.me.id, to.id));
                else r.out.putAll(s.profile(to, r.me));
            }
            case "paidAcceptChat", "paidAcceptTord", "paidDeclineChat", "paidDeclineTord", "paidCompletedChat",
                    "paidCompletedTord" -> {
                String id = r.s(action.endsWith("Chat") ? "chatSessionId" : "tordSessionId");
                Map<String, Object> p = mPaid.get(id);
                if (p == null || !p.get("to").equals(r.me.id) && !p.get("from").equals(r.me.id)) {
                    r.fail("This session does not exist");
                    return;
                }
                String step = action.startsWith("paidAccept") ? "accepted" : action.startsWith("paidDecline") ? "declined" : "completed";
                p.put("status", step);
                Store.Game g = s.games.get(p.get("gameId")); // a paid game's invite starts or ends with its answer
                if (g != null && g.status == 0 && !step.equals("completed")) {
                    g.status = step.equals("accepted") ? 1 : -1;
                    g.turn = r.me.id;
                    g.f.put("round", 1);
                }
                if (r.p.containsKey("rating")) p.put("rating", r.i("rating"));
                int otherId = p.get("to").equals(r.me.id) ? (Integer) p.get("from") : (Integer) p.get("to");
                if (!"1".equals(r.s("skipGcm"))) {
                    s.push(s.users.get(otherId), "paidSession", r.me, "Paid session", r.me.name() + " " + step + " the session",
                            Map.of("sessionId", id, "status", step, "kind", p.get("kind")));
                }
                r.ok().put("gcmSuccess", 1).put("gcmParams", "").put("tordSessionId", id);
            }
            case "paidDeleteProfile", "paidDeleteProfileTord" -> {
                for (Map<String, Object> p : mPaid.values()) {
                    boolean mine = p.get("from").equals(r.me.id) || p.get("to").equals(r.me.id);
                    if (mine && (action.equals("paidDeleteProfile") ? p.get("from").equals(r.i("accountId")) || p.get("to").equals(r.i("accountId"))
                            : Integer.valueOf(r.i("gameId")).equals(p.get("gameId")))) {
                        p.put("status", "cancelled");
                    }
                }
                r.ok().put("gcmSuccess", 1).put("gcmParams", "");
            }
            case "paidAcceptMediaSession", "paidAcceptMediaRequestReceived", "paidDeclineMediaSession",
                    "paidCompleteMediaSession", "paidRequestFreeSession", "paidCompleteFreeSession",
                    "paidDeleteFreeSession" -> {
                Store.User other = s.users.get(r.i("accountId"));
                if (other == null) {
                    r.fail("This account does not exist");
                    return;
                }
                boolean free = action.contains("FreeSession");
                String key = (free ? "free:" : "media:") + (action.equals("paidRequestFreeSession")
                        ? r.me.id + ">" + other.id : other.id + ">" + r.me.id);
                Map<String, Object> p = mPaid.get(key);
                if (p == null) {
                    boolean mine = action.equals("paidRequestFreeSession");
                    p = session(free ? "free" : "media", mine ? r.me : other, mine ? other : r.me);
                }
                String step = action.replace("paid", "").replace("MediaSession", "").replace("FreeSession", "")
                        .replace("MediaRequestReceived", "Received").toLowerCase();
                p.put("status", step);
                if (action.equals("paidRequestFreeSession")) {
                    p.put("isChat", r.i("isChat"));
                    p.put("text", r.s("text"));
                }
                if (action.equals("paidDeleteFreeSession") || action.equals("paidCompleteFreeSession")) mPaid.remove(key);
                if (r.i("skipGCM") != 1) {
                    s.push(other, free ? "freeSession" : "mediaSession", r.me, "Session", r.me.name() + " " + step,
                            Map.of("status", step, "isChat", r.i("isChat"), "text", r.s("text")));
                }
                r.ok();
            }
            case "paidGetFreeSessions" -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> p : mPaid.values()) {
                    if (!"free".equals(p.get("kind")) || !p.get("to").equals(r.me.id)) continue;
                    Map<String, Object> m = s.profile(s.users.get((Integer) p.get("from")), r.me);
                    m.put("isChat", p.get("isChat"));
                    m.put("text", p.get("text"));
                    m.put("time", p.get("time"));
                    list.add(m);
                }
                r.ok().put("list", Backend.page(list, r.i("page"), 30));
            }
            case "paidGetRank" -> {
                int rank = 1;
                for (Store.User u : s.users.values()) if (u.i("userBalance") > r.me.i("userBalance")) rank++;
                r.ok().put("rank", rank);
            }
            default -> { // interestedPaidSessions
                r.me.f.put("interestedPaidSessions", r.i("type"));
                r.ok();
            }
        }
    }

    private Map<String, Object> session(String kind, Store.User from, Store.User to) {
        Map<String, Object> p = new LinkedHashMap<>();
        String id = kind.equals("chat") || kind.equals("tord") ? UUID.randomUUID().toString() : kind + ":" + from.id + ">" + to.id;
        p.put("id", id);
        p.put("kind", kind);
        p.put("from", from.id);
        p.put("to", to.id);
        p.put("status", "started");
        p.put("time", (int) (System.currentTimeMillis() / 1000));
        mPaid.put(id, p);
        return p;
    }
}
