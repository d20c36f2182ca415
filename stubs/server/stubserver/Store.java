// Stand-in for the app's backend storage: what the stand-in server keeps, in memory, for one run.
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Users, sessions, games, chats, files and queued pushes. Callers hold the store's lock. */
public final class Store {

    /** A session lasts 30 days from its last use; a test may expire one with {@link #expire}. */
    static final long SESSION_MS = 30L * 24 * 3600 * 1000;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();          // userKey -> last use (ms)
    final Map<String, Integer> sessionUser = new HashMap<>();
    public final Map<Integer, Game> games = new LinkedHashMap<>();
    public final Map<String, Chat> chats = new LinkedHashMap<>(); // "minId:maxId"
    public final Map<String, byte[]> files = new LinkedHashMap<>(); // uploaded file name -> bytes
    final Map<String, Long> uploadTokens = new HashMap<>();      // B2 token -> expiry (ms)
    /** Mail and SMS the stand-in "sent" (reset codes, verification, contact): newest last. */
    public final List<Map<String, Object>> outbox = new ArrayList<>();
    final Map<Integer, String[]> phoneResets = new HashMap<>();  // reset id -> {phone or email, code}
    /** What the development status page shows (getAppDevelopmentStatus); a test may change it. */
    public final Map<String, Object> devStatus = new LinkedHashMap<>();
    /** Charge ids and purchase tokens a test has marked paid, and the charges paid with them. */
    final Set<String> paid = new HashSet<>(), charges = new HashSet<>();
    /** Game ids start above the app's local ones (1..40). */
    int nextAccountId = 1001, nextGameId = 1001, nextResetId = 1, nextTransactionId = 1;

    /** One account. {@code f} holds the fields under the names the app reads and sends. */
    public static final class User {
        public final int id;
        public String hash;
        public final Map<String, Object> f = defaults();
        public final Map<Integer, Long> likes = new LinkedHashMap<>();     // swiped right (ms)
        public final Set<Integer> passes = new HashSet<>(), superLikes = new HashSet<>();
        public final Set<Integer> blocked = new HashSet<>(), favorites = new HashSet<>();
        public final Map<Integer, Long> visitors = new LinkedHashMap<>();  // who viewed me (ms)
        public final Map<Integer, Integer> visits = new HashMap<>();       // visitor -> count
        public final List<Map<String, Object>> pushes = new ArrayList<>();
        public final List<Map<String, Object>> transactions = new ArrayList<>(), payouts = new ArrayList<>();
        public final Map<String, Object> paymentMethod = new LinkedHashMap<>(), paymentDetails = new LinkedHashMap<>();
        public final Set<Integer> presentsOpened = new HashSet<>();
        public String verificationPicture;
        public long created = System.currentTimeMillis(), lastActive = created, lastSpin;
        public int lastUndo;
        User(int id) { this.id = id; }

        public String name() { return (String) f.get("username"); }
        public int i(String k) { Object v = f.get(k); return v instanceof Number n ? n.intValue() : 0; }

        public int age() {
            try {
                return Period.between(LocalDate.parse((String) f.get("userDateOfBirth")), LocalDate.now()).getYears();
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /** A one-to-one game of truth or dare: its settings and the state of the current round. */
    public static final class Game {
        public final int id;
        public final int from;
        public int to;                                  // 0 until someone takes the invite or link
        public String link;
        public final Map<String, Object> f = new LinkedHashMap<>(); // settings and round state
        public int status;                              // 0 invited, 1 playing, 2 ended, -1 declined
        public int turn;                                // account whose move it is
        public long time = System.currentTimeMillis();
        Game(int id, int from) { this.id = id; this.from = from; }
        public int other(int me) { return me == from ? to : from; }
    }

    /** A chat between two accounts, with the messages in the order they came. */
    public static final class Chat {
        public final String id;
        public final int a, b;
        public final List<Map<String, Object>> messages = new ArrayList<>();
        public final Map<Integer, Integer> accepted = new HashMap<>(); // account -> 1 accepted, 0 declined
        Chat(int a, int b) { this.a = Math.min(a, b); this.b = Math.max(a, b); id = this.a + ":" + this.b; }
        public int other(int me) { return me == a ? b : a; }
    }

    static Map<String, Object> defaults() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"username", "userEmail", "userEmailVerified", "userPhone", "userPhoneVerified",
                "userDateOfBirth", "userProfilePicture", "infoCountry", "infoWork", "userProfileBio", "userLimits",
                "userLikes", "userInterests", "unlockedReactions", "gcmId", "preferenceLocations"}) {
            m.put(k, "");
        }
        m.put("userEmailVerified", "0");
        m.put("userPhoneVerified", "0");
        m.put("preferenceShowGenders", "0,1,2,3,4");
        m.put("preferenceShowPersonalities", "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16");
        for (String k : new String[]{"userProfilePictureIsNSFW", "userGender", "infoSexuality", "infoPersonality",
                "infoBodyType", "infoBodyHeight", "infoRelationship", "infoMeasurement", "userProfileType",
                "userProfileVerified", "userViews", "userViewsToday", "userCoins", "userRewinds", "userSuperLikes",
                "userBoosts", "userBalance", "userSubscriptionTimeStart", "userSubscriptionActive",
                "userSubscriptionMonths", "userSubscriptionTimeEnd", "userSubscriptionTimeDelivery",
                "userCoinsTopUpEnabled", "userCoinsTopUp", "preferenceShowProfileType", "preferenceAnonymousViewing",
                "preferenceMeasurement", "userReputation", "userPaymentMethod", "userPaymentDetails",
                "fixedPowerProblems", "tordRandomGames", "userSavedTreeProgress", "chatBlocked",
                "chatMediaBlocked", "lockedUntilVerified", "dailyChats", "dailyTord", "userPaidChatDuration",
                "userPaidReputation", "platformGoal", "userAway", "userBoostTimeOut", "userPromoTimeOut"}) {
            m.put(k, 0);
        }
        for (int n = 1; n <= 3; n++) {
            m.put("userProfilePictureExtra" + n, "");
            m.put("userProfilePictureExtra" + n + "IsNSFW", 0);
        }
        m.put("infoShowAge", 1);
        m.put("infoShowNearby", 1);
        m.put("infoShowCountry", 1);
        m.put("preferenceShowMeOnJalraVio", 1);
        m.put("alwaysShowNSFW", 1);
        m.put("preferenceReceiveChats", 3);
        m.put("preferenceReceiveDares", 3);
        m.put("preferenceReceiveNotificationsNotices", 1);
        m.put("preferenceMaximumDistance", 100);
        m.put("preferenceMinimumAge", 18);
        m.put("preferenceMaximumAge", 99);
        m.put("dailyChatsLimit", 0);
        m.put("dailyTordLimit", 0);
        m.put("tordReputation", 1);
        m.put("tordActivityStatus", 1);
        m.put("userPaidChat", 0.0);
        m.put("userPaidTord", 0.0);
        m.put("userPaidMedia", 0.0);
        return m;
    }

    // ---- accounts and sessions

    User newUser() {
        User u = new User(nextAccountId++);
        users.put(u.id, u);
        return u;
    }

    public User byName(String s) {
        if (s == null || s.isEmpty()) return null;
        for (User u : users.values()) {
            if (s.equalsIgnoreCase(u.name()) || s.equalsIgnoreCase((String) u.f.get("userEmail"))
                    || digits(s).length() > 4 && digits(s).equals(digits((String) u.f.get("userPhone")))) {
                return u;
            }
        }
        return null;
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    String newSession(User u) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, System.currentTimeMillis());
        sessionUser.put(key, u.id);
        return key;
    }

    /** The user of a live session (and the session is kept alive), or null. */
    User session(String key) {
        Long t = key == null ? null : sessions.get(key);
        if (t == null) return null;
        if (System.currentTimeMillis() - t > SESSION_MS) {
            sessions.remove(key);
            return null;
        }
        sessions.put(key, System.currentTimeMillis());
        return users.get(sessionUser.get(key));
    }

    /** A test's own call: an account that exists before the app's user signs in (a player to meet). */
    public synchronized User addUser(String username, String passwordHash) {
        User u = newUser();
        u.hash = passwordHash;
        u.f.put("username", username);
        u.f.put("userEmail", username + "@mail.example");
        return u;
    }

    /** Uploads the storage API refuses (503) before it takes any again; see {@link #failUploads}. */
    int failingUploads;

    /** A test's own call: the storage API is unavailable for the next {@code n} uploads. */
    public synchronized void failUploads(int n) { failingUploads = n; }

    /** A test's own call: the store has been paid for this charge id or purchase token. */
    public synchronized void markPaid(String chargeIdOrToken) { paid.add(chargeIdOrToken); }

    /** Ends a session, as if it had not been used for {@link #SESSION_MS}. */
    public synchronized void expire(String userKey) { sessions.put(userKey, 0L); }

    void endSessions(User u) {
        for (Map.Entry<String, Integer> e : sessionUser.entrySet()) if (e.getValue() == u.id) sessions.remove(e.getKey());
    }

    // ---- profiles, as the app reads them

    /** The keys of another user's profile that every list and getProfile answer with. */
    static final String[] PUBLIC = {"username", "userProfilePicture", "userProfilePictureIsNSFW", "infoCountry",
            "infoWork", "userProfileType", "userGender", "infoBodyType", "infoBodyHeight", "infoPersonality",
            "infoSexuality", "infoRelationship", "userProfileVerified", "infoShowAge", "preferenceReceiveChats",
            "preferenceReceiveDares", "preferenceMinimumAge", "preferenceMaximumAge", "dailyChatsLimit", "dailyChats",
            "dailyTordLimit", "dailyTord", "preferenceShowGenders", "preferenceShowPersonalities", "tordReputation",
            "tordActivityStatus", "infoShowCountry", "infoShowNearby", "userPaidChatDuration", "userPaidChat",
            "userPaidTord", "userPaidMedia", "userPaidReputation", "userLimits", "userLikes", "userInterests",
            "userProfileBio", "platformGoal"};

    Map<String, Object> profile(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accountId", u.id);
        for (String k : PUBLIC) m.put(k, u.f.get(k));
        m.put("userAge", u.age());
        for (int n = 1; n <= 3; n++) {
            String k = "userProfilePictureExtra" + n;
            if (u.f.get(k) instanceof String s && !s.isEmpty()) {
                m.put(k, s);
                m.put(k + "IsNSFW", u.f.getOrDefault(k + "IsNSFW", 0));
            }
        }
        long now = System.currentTimeMillis();
        m.put("online", online(u) ? 1 : 0);
        m.put("timeLastActive", (int) (u.lastActive / 1000));
        m.put("boostActive", u.i("userBoostTimeOut") > now / 1000 ? 1 : 0);
        m.put("userIsNew", now - u.created < 7L * 24 * 3600 * 1000 ? 1 : 0);
        m.put("hasChatWithYou", viewer != null && chats.containsKey(chatId(u.id, viewer.id))
                && !chats.get(chatId(u.id, viewer.id)).messages.isEmpty());
        return m;
    }

    /** Everything about the user that log-in hands to the app (not the password hash). */
    Map<String, Object> own(User u) {
        Map<String, Object> m = profile(u, null);
        for (Map.Entry<String, Object> e : u.f.entrySet()) m.putIfAbsent(e.getKey(), e.getValue());
        m.put("userProfileHasBio", ((String) u.f.get("userProfileBio")).isEmpty() ? 0 : 1);
        m.put("userBoostActive", m.get("boostActive"));
        int done = 0;
        for (String k : new String[]{"userProfilePicture", "userProfileBio", "infoWork", "userInterests", "userLikes",
                "userLimits", "userProfilePictureExtra1", "userProfilePictureExtra2", "userProfilePictureExtra3"}) {
            if (u.f.get(k) instanceof String s && !s.isEmpty()) done++;
        }
        for (String k : new String[]{"infoBodyType", "infoBodyHeight", "infoRelationship", "infoPersonality"}) {
            if (u.i(k) > 0) done++;
        }
        m.put("userProfileCompletedPercentage", done * 100 / 13);
        return m;
    }

    boolean online(User u) { return System.currentTimeMillis() - u.lastActive < 5 * 60 * 1000 || ChatSocket.isOnline(u.id); }

    static String chatId(int a, int b) { return Math.min(a, b) + ":" + Math.max(a, b); }

    Chat chat(int a, int b) { return chats.computeIfAbsent(chatId(a, b), k -> new Chat(a, b)); }

    /** The app keeps a daily limit as a step of {0 none, 3, 5, 10, 25, 50, 75, 100}: true when it is reached. */
    static boolean dailyLimitReached(User u, String count, String limit) {
        int step = u.i(limit);
        return step > 0 && step < 8 && u.i(count) >= new int[]{0, 3, 5, 10, 25, 50, 75, 100}[step];
    }

    boolean blockedEither(User a, User b) { return a.blocked.contains(b.id) || b.blocked.contains(a.id); }

    // ---- pushes

    /**
     * Queues a push for {@code to}: its type, a title and body, the sender's profile and the
     * event's own fields. getAllPushNotifications hands them out.
     */
    Map<String, Object> push(User to, String type, User from, String title, String body, Map<String, Object> extra) {
        if (to == null || from != null && to.blocked.contains(from.id)) return null;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("fcmId", UUID.randomUUID().toString());
        p.put("type", type);
        p.put("title", title);
        p.put("body", body);
        p.put("time", System.currentTimeMillis() / 1000);
        if (from != null) p.putAll(profile(from, to));
        if (extra != null) p.putAll(extra);
        to.pushes.add(p);
        return p;
    }

    /** Records money moving: type 1 purchase, 2 earning; sub_type 4..7 coins, rewinds, super likes, boosts. */
    public Map<String, Object> transaction(Store.User from, Store.User to, int type, int subType, int amountCents) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", String.valueOf(nextTransactionId++));
        t.put("type", String.valueOf(type));
        t.put("sub_type", String.valueOf(subType));
        t.put("currency", "USD");
        t.put("amount", String.valueOf(amountCents));
        t.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        for (String side : new String[]{"", "to_"}) {
            Store.User u = side.isEmpty() ? from : to;
            t.put(side + "acctid", u == null ? "" : String.valueOf(u.id));
            t.put(side + "username", u == null ? "" : u.name());
            t.put(side + "profile_picture", u == null ? "" : u.f.get("userProfilePicture"));
            t.put(side + "profile_verified", u == null ? "0" : String.valueOf(u.i("userProfileVerified")));
        }
        t.put("hold", "0");
        t.put("refunded", "0");
        t.put("network", "2"); // the store: the app names network 2 for every charge
        from.transactions.add(t);
        if (to != null) {
            to.transactions.add(t);
            to.f.put("userBalance", to.i("userBalance") + amountCents);
        }
        return t;
    }

    void mail(String to, String subject, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("to", to);
        m.put("subject", subject);
        m.put("text", text);
        m.put("time", System.currentTimeMillis() / 1000);
        outbox.add(m);
    }
}
