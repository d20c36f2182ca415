// Stand-in for the app's backend script (POST _process.php with an "action"): answers each action
// the app posts with the fields its caller reads, computed from what the Store holds.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/** One dispatcher; accounts, settings and money here, people in {@link People}, games in {@link Games}. */
final class Backend {

    /** Actions a guest (no userKey) may post; every other one needs a live session. */
    static final Set<String> OPEN = Set.of("checkAvailable", "userRegister", "userLogin", "resetPasswordWithEmail",
            "resetPasswordWithPhone", "checkPhonePasswordReset", "setNewPasswordWithPhone", "bbGetAuthTokens",
            "cardsGetProfiles", "getDiscover2", "tordGetPublicGames", "getProfile", "getProfiles", "tordGetLink",
            "getAppDevelopmentStatus", "tordGetDatabase", "sendContactMail", "tordSubmitToJalraVio",
            "tordGetTruthsOrDares");
    static final String[] PROFILE_EDIT = {"infoBodyType", "infoPersonality", "infoSexuality", "userGender",
            "infoBodyHeight", "infoMeasurement", "userProfileType", "userPaidChat", "userPaidChatDuration",
            "userPaidTord", "userPaidMedia", "infoShowCountry", "infoShowNearby", "infoShowAge", "infoRelationship",
            "infoWork", "userProfileBio", "infoCountry", "userLimits", "userLikes", "userInterests", "platformGoal",
            "userProfilePictureExtra1", "userProfilePictureExtra1IsNSFW", "userProfilePictureExtra2",
            "userProfilePictureExtra2IsNSFW", "userProfilePictureExtra3", "userProfilePictureExtra3IsNSFW"};
    static final String[] SETTINGS = {"preferenceShowGenders", "preferenceShowPersonalities",
            "preferenceMaximumDistance", "preferenceMinimumAge", "preferenceMaximumAge", "preferenceLocations",
            "preferenceShowMeOnJalraVio", "alwaysShowNSFW", "preferenceShowProfileType", "preferenceMeasurement",
            "preferenceReceiveNotificationsNotices", "preferenceReceiveDares", "preferenceReceiveChats",
            "dailyTordLimit", "dailyChatsLimit", "tordRandomGames", "preferenceAnonymousViewing"};
    static final String[] POWERS = {"userCoins", "userRewinds", "userSuperLikes", "userBoosts"};

    /** A request: its form fields, the session's user (null for a guest) and the answer built. */
    static final class Req {
        final Map<String, String> p;
        Store.User me;
        final Map<String, Object> out = new LinkedHashMap<>();

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String k) {
            String v = s(k);
            if (v.equals("true")) return 1;
            try {
                return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Req ok() {
            out.put("success", 1);
            return this;
        }

        Req put(String k, Object v) {
            out.put(k, v);
            return this;
        }

        void fail(String error) {
            out.put("success", 0);
            out.put("error", error);
        }
    }

    private final Store s;
    private final Media mMedia;
    private final People mPeople;
    private final Games mGames;
    /** What getAppDevelopmentStatus shows; a test may change it (Store.devStatus). */
    final Map<String, Object> devStatus;

    Backend(Store store, Media media) {
        s = store;
        mMedia = media;
        mPeople = new People(store);
        mGames = new Games(store);
        devStatus = store.devStatus;
        devStatus.put("feature1", "Games, chats and matches");
        devStatus.put("feature2", "Photo and video dares");
        devStatus.put("feature3", "");
        devStatus.put("feature4", "");
        devStatus.put("feature5", "");
        devStatus.put("issue1", "");
        devStatus.put("issue2", "");
        devStatus.put("lastUpdate", LocalDate.now().toString());
        devStatus.put("version", "1.2.2");
        devStatus.put("newUpdate", "0");
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> handle(Map<String, String> params) {
        synchronized (s) {
            Req r = new Req(params);
            String action = r.s("action");
            String key = r.s("userKey");
            if (!key.isEmpty() || !OPEN.contains(action)) {
                r.me = s.session(key);
                if (r.me == null) {
                    // Logging out of a session that has already ended (expired, account deleted) succeeds.
                    if (action.equals("userLogout")) return Map.of("success", 1);
                    return Map.of("success", 0, "keyExpired", 1, "error", "Your session has expired, please log in again");
                }
                r.me.lastActive = System.currentTimeMillis();
                today(r.me);
            }
            switch (action) {
                // accounts
                case "checkAvailable" -> checkAvailable(r);
                case "userRegister" -> register(r);
                case "userLogin" -> login(r);
                case "userLogout" -> logout(r);
                case "resetPasswordWithEmail", "resetPasswordWithPhone", "checkPhonePasswordReset",
                        "setNewPasswordWithPhone" -> reset(action, r);
                case "userChangePassword", "userChangeEmail" -> change(action, r);
                case "userRequestEmailVerification" -> {
                    s.mail((String) r.me.f.get("userEmail"), "Verify your email",
                            "Confirm with code " + Math.abs(r.me.hash.hashCode() % 1000000));
                    r.ok();
                }
                case "submitVerificationPicture", "userCheckVerification" -> verification(action, r);
                case "updateAccountGCM" -> {
                    r.me.f.put("gcmId", r.s("gcmId"));
                    r.ok().put("token", r.s("gcmId"));
                }
                case "bbGetAuthTokens", "pingAccount" -> r.ok().put("bbTokensUpload", tokens());
                case "sendContactMail" -> {
                    int shots = 0; // the screenshots of a bug report that are pictures
                    for (int n = 1; n <= 3; n++) if (isPicture(r.s("screenShot" + n))) shots++;
                    s.mail("support", r.s("subject"), r.s("email") + " (" + r.s("username") + ", type " + r.s("type")
                            + "): " + r.s("message") + (shots == 0 ? "" : " [" + shots + " screenshots]"));
                    r.ok();
                }
                case "getAppDevelopmentStatus" -> {
                    r.ok();
                    r.out.putAll(devStatus);
                }
                // profile and settings
                case "getProfile", "getProfiles", "viewedProfiles", "userGetViewerList" -> mPeople.profiles(action, r);
                case "updateProfileInfo" -> updateProfile(r);
                case "updateProfilePicture" -> {
                    boolean first = ((String) r.me.f.get("userProfilePicture")).isEmpty();
                    r.me.f.put("userProfilePicture", r.s("userProfilePicture"));
                    r.me.f.put("userProfilePictureIsNSFW", r.i("userProfilePictureIsNSFW"));
                    r.ok().put("userProfilePicture", r.s("userProfilePicture"));
                    if (first && !r.s("userProfilePicture").isEmpty()) reward(r, "picture");
                }
                case "removeProfilePicture" -> {
                    r.me.f.put("userProfilePicture", "");
                    r.me.f.put("userProfilePictureIsNSFW", 0);
                    r.ok();
                }
                case "userDeleteAccount" -> {
                    s.mail("support", "Account " + r.me.name() + " deleted (type " + r.s("deleteType") + ", reason "
                            + r.s("reasonType") + ")", r.s("reasonMessage"));
                    s.endSessions(r.me);
                    s.users.remove(r.me.id);
                    s.chats.values().removeIf(c -> c.a == r.me.id || c.b == r.me.id);
                    s.games.values().removeIf(g -> g.from == r.me.id || g.to == r.me.id);
                    for (Store.User o : s.users.values()) {
                        o.likes.remove(r.me.id);
                        o.favorites.remove(r.me.id);
                        o.visitors.remove(r.me.id);
                    }
                    r.ok();
                }
                case "updateSettings", "updateExtraSettings" -> {
                    copy(r, SETTINGS);
                    r.ok();
                }
                case "updateCoinsTopUp", "userAway", "userSaveTreeProgress" -> {
                    copy(r, "userCoinsTopUpEnabled", "userCoinsTopUp", "userSavedTreeProgress");
                    if (action.equals("userAway")) r.me.f.put("userAway", r.i("away"));
                    r.ok();
                }
                // powers, coins, payments, payouts, rewards
                case "deductPowers", "updatePowers", "syncPowersFromApp", "userHasAbused", "fixedPowerProblems",
                        "purchasedWithCoins", "purchasedWithMoney", "activateBoost", "activatePromo" -> powers(action, r);
                case "chargeCreditcard", "createPaymentIntent", "userPaymentStatus", "updateSubscription" -> pay(action, r);
                case "getAllEarnings", "getEarnings", "getTotalEarnings", "getPayouts", "getPaymentMethod",
                        "getPaymentDetails", "updatePaymentMethod", "updatePaymentDetails" -> earnings(action, r);
                case "userIsDailySpinAvailable", "userUsedDailySpin" -> {
                    long left = r.me.lastSpin + 24L * 3600 * 1000 - System.currentTimeMillis();
                    if (left > 0) {
                        r.put("success", 0).put("timeLeft", (int) (left / 1000));
                    } else {
                        if (action.equals("userUsedDailySpin")) r.me.lastSpin = System.currentTimeMillis();
                        r.ok();
                    }
                }
                case "userCheckOpenedPresent", "userOpenedPresent" -> {
                    boolean opened = r.me.presentsOpened.contains(r.i("type"));
                    if (action.equals("userOpenedPresent")) r.me.presentsOpened.add(r.i("type"));
                    r.put("success", opened ? 0 : 1);
                }
                case "getAllPushNotifications" -> {
                    if (r.me.i("userProfileVerified") == 2) review(r.me, true);
                    r.ok().put("notifications", new ArrayList<>(r.me.pushes));
                    r.me.pushes.clear();
                }
                case "gcmResend" -> {
                    try {
                        Map<?, ?> p = StubServer.JSON.readValue(r.s("gcmParams"), Map.class);
                        Store.User to = s.users.get(((Number) p.get("to")).intValue());
                        if (to != null) to.pushes.add(new LinkedHashMap<>((Map<String, Object>) p.get("push")));
                        r.ok();
                    } catch (Exception e) {
                        r.fail("gcmParams unreadable");
                    }
                }
                // people, chats, media
                case "cardsGetProfiles", "getDiscover2", "cardsGetMatches", "cardsGetAdmirers" -> mPeople.lists(action, r);
                case "cardsSwipeRight", "cardsSwipeLeft", "cardsUndoSwipe", "sendSuperLike" -> mPeople.swipe(action, r);
                case "blockUser", "unblockUser", "getBlockedUsers", "favoriteUser", "unfavoriteUser", "reportUser",
                        "userDeletedFromContacts" -> mPeople.relations(action, r);
                case "deleteChats", "deleteChat", "cardsDeleteMatches", "chatMarkAsRead", "userChatAcceptedOrDeclined", "sendMedia", "viewMedia",
                        "reactedToMedia" -> mPeople.chats(action, r);
                // games
                case "tordSendInvite", "tordCreateLink", "tordGetLink", "tordChangePrivacy", "tordGetPublicGames",
                        "tordPlayRandom", "tordAcceptInvite", "tordDeclineInvite", "tordDeclineInvites" -> mGames.invites(action, r);
                case "tordMakeChoice", "tordAskTruth", "tordGiveDare", "tordAnswerTruth", "tordPerformDare", "tordSkip",
                        "tordRequestSkip", "tordSkipAction", "tordForceSkip", "tordRate", "tordNextRound", "tordSendPing",
                        "tordViewedMedia", "paidTordSyncTurn" -> mGames.play(action, r);
                case "tordDeleteGames" -> mGames.delete(r);
                case "tordGetReputation", "tordGetRank", "tordCleanSlate", "tordGetTruthsOrDares", "tordGetDatabase",
                        "tordSubmitToJalraVio" -> mGames.content(action, r);
                case "paidStartChat", "paidStartTord", "paidAcceptChat", "paidAcceptTord", "paidDeclineChat",
                        "paidDeclineTord", "paidCompletedChat", "paidCompletedTord", "paidDeleteProfile",
                        "paidDeleteProfileTord", "paidAcceptMediaSession", "paidAcceptMediaRequestReceived",
                        "paidDeclineMediaSession", "paidCompleteMediaSession", "paidCompleteFreeSession",
                        "paidDeleteFreeSession", "paidRequestFreeSession", "paidGetFreeSessions", "paidGetRank",
                        "interestedPaidSessions" -> mGames.paid(action, r);
                default -> r.put("success", 0).put("error", "Unknown action " + action);
            }
            if (!r.out.containsKey("success")) r.ok();
            return r.out;
        }
    }

    // ---- helpers shared by the groups

    /** Copies the named form fields into the user's fields, as the type the field already has. */
    static void copy(Req r, String... keys) {
        for (String k : keys) {
            if (!r.p.containsKey(k)) continue;
            Object old = r.me.f.get(k);
            r.me.f.put(k, old instanceof Double ? (Object) parseDouble(r.s(k))
                    : old instanceof Integer || k.endsWith("IsNSFW") ? (Object) r.i(k) : r.s(k));
        }
    }

    private static double parseDouble(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a base64 text (an upload sent inline) decodes as an image. */
    static boolean isPicture(String base64) {
        try {
            return !base64.isEmpty() && ImageIO.read(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Resets a user's daily chat and game counts when the (UTC) day changed. */
    static void today(Store.User u) {
        int day = (int) LocalDate.now(ZoneOffset.UTC).toEpochDay();
        if (u.i("dailyDay") != day) {
            u.f.put("dailyDay", day);
            u.f.put("dailyChats", 0);
            u.f.put("dailyTord", 0);
            u.f.put("userViewsToday", 0);
        }
    }

    /** Three upload URLs with their tokens, the element form of bbTokensUpload. */
    private List<Map<String, Object>> tokens() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int n = 0; n < 3; n++) l.add(mMedia.uploadUrl());
        return l;
    }

    /** 50 coins, once per reason (first picture, complete profile); the answer says so. */
    private void reward(Req r, String why) {
        if (r.me.f.containsKey("rewarded." + why)) return;
        r.me.f.put("rewarded." + why, 1);
        r.me.f.put("userCoins", r.me.i("userCoins") + 50);
        r.put("rewardedCoins", 50);
    }

    // ---- accounts

    private static boolean validName(String n) {
        return n.matches("[A-Za-z0-9_.]{3,20}");
    }

    private static boolean validEmail(String e) {
        return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void checkAvailable(Req r) {
        String key = r.p.containsKey("username") ? "username" : "userEmail";
        String v = r.s(key);
        Map<String, Object> a = new LinkedHashMap<>();
        boolean valid = key.equals("username") ? validName(v) : validEmail(v);
        boolean used = valid && s.byName(v) != null;
        a.put("success", valid && !used ? 1 : 0);
        a.put("used", used ? 1 : 0);
        a.put("error", !valid ? (key.equals("username") ? "Use 3 to 20 letters, digits, _ or ."
                : "This is not an email address") : used ? "This is already taken" : "");
        r.ok().put(key, a);
    }

    private void register(Req r) {
        String name = r.s("username"), email = r.s("userEmail"), phone = r.s("userPhone");
        if (!validName(name)) {
            r.fail("Use 3 to 20 letters, digits, _ or . for the username");
        } else if (s.byName(name) != null || !email.isEmpty() && s.byName(email) != null
                || !phone.isEmpty() && s.byName(phone) != null) {
            r.fail("An account with this username, email or phone already exists");
        } else if (email.isEmpty() && phone.isEmpty() || !email.isEmpty() && !validEmail(email)) {
            r.fail("An email address or a phone number is needed");
        } else if (r.s("hash").isEmpty()) {
            r.fail("A password is needed");
        } else {
            Store.User u = s.newUser();
            u.hash = r.s("hash");
            u.f.put("username", name);
            r.me = u;
            copy(r, "userEmail", "userPhone", "userGender", "infoSexuality", "platformGoal", "userDateOfBirth",
                    "preferenceShowGenders", "preferenceMinimumAge", "preferenceMaximumAge", "preferenceReceiveDares",
                    "preferenceReceiveChats", "infoShowAge", "infoCountry", "fixedPowerProblems", "userProfilePicture",
                    "userProfilePictureIsNSFW", "gcmId");
            u.f.put("userCoins", 10);
            today(u);
            r.ok().put("userKey", s.newSession(u)).put("accountId", u.id)
                    .put("userProfilePicture", u.f.get("userProfilePicture")).put("userCoins", u.i("userCoins"))
                    .put("bbTokensUpload", tokens());
        }
    }

    private void login(Req r) {
        Store.User u = s.byName(r.s("user"));
        if (u == null || !u.hash.equals(r.s("hash"))) {
            r.fail("The username or password is wrong");
            return;
        }
        if (!r.s("gcmId").isEmpty()) u.f.put("gcmId", r.s("gcmId"));
        u.lastActive = System.currentTimeMillis();
        today(u);
        r.ok().put("userKey", s.newSession(u));
        r.out.putAll(s.own(u));
        List<Integer> blockedYou = new ArrayList<>();
        List<Integer> favoritedYou = new ArrayList<>();
        for (Store.User o : s.users.values()) {
            if (o.blocked.contains(u.id)) blockedYou.add(o.id);
            if (o.favorites.contains(u.id)) favoritedYou.add(o.id);
        }
        Map<String, Object> favs = new LinkedHashMap<>();
        for (int id : u.favorites) if (s.users.containsKey(id)) favs.put(String.valueOf(id), s.profile(s.users.get(id), u));
        r.put("listBlockedYou", blockedYou).put("listBlockedByYou", new ArrayList<>(u.blocked))
                .put("listFavoritedYou", favoritedYou).put("listFavoritedByYouEmpty", favs.isEmpty())
                .put("listFavoritedByYou", favs).put("bbTokensUpload", tokens());
    }

    private void logout(Req r) {
        s.endSessions(r.me);
        r.me.lastActive = System.currentTimeMillis() - 5 * 60 * 1000;
        ChatSocket.toChats(r.me.id, "recipientLoggedOut", Map.of("accountId", r.me.id));
        r.ok();
    }

    private void reset(String action, Req r) {
        switch (action) {
            case "resetPasswordWithEmail" -> {
                Store.User u = s.byName(r.s("userEmail"));
                if (u == null || !validEmail(r.s("userEmail"))) {
                    r.fail("No account uses this email address");
                    return;
                }
                String code = String.valueOf(100000 + (int) (Math.random() * 900000));
                s.phoneResets.put(s.nextResetId++, new String[]{(String) u.f.get("userEmail"), code});
                s.mail((String) u.f.get("userEmail"), "Reset your password", "Your reset code is " + code);
                r.ok();
            }
            case "resetPasswordWithPhone" -> {
                Store.User u = s.byName(r.s("userPhone"));
                if (u == null || Store.digits(r.s("userPhone")).length() < 5) {
                    r.fail("No account uses this phone number");
                    return;
                }
                String code = String.valueOf(100000 + (int) (Math.random() * 900000));
                int id = s.nextResetId++;
                s.phoneResets.put(id, new String[]{(String) u.f.get("userPhone"), code});
                s.mail((String) u.f.get("userPhone"), "SMS", "Your reset code is " + code);
                r.ok().put("id", id).put("code", code.length());
            }
            default -> {
                String[] reset = s.phoneResets.get(r.i("id"));
                if (reset == null || !reset[1].equals(r.s("code"))) {
                    r.fail("The code is wrong or has expired");
                } else if (action.equals("setNewPasswordWithPhone")) {
                    if (r.s("hash").isEmpty()) {
                        r.fail("A password is needed");
                        return;
                    }
                    Store.User u = s.byName(reset[0]);
                    u.hash = r.s("hash");
                    s.endSessions(u);
                    s.phoneResets.remove(r.i("id"));
                    r.ok();
                } else {
                    r.ok();
                }
            }
        }
    }

    private void change(String action, Req r) {
        String current = action.equals("userChangePassword") ? r.s("currentHash") : r.s("hash");
        if (!r.me.hash.equals(current)) {
            r.fail("The current password is wrong");
            r.put("currentPassword", "The current password is wrong");
        } else if (action.equals("userChangePassword")) {
            if (r.s("newHash").isEmpty()) {
                r.fail("A new password is needed");
                r.put("newPassword", "A new password is needed");
                return;
            }
            r.me.hash = r.s("newHash");
            r.ok();
        } else if (!validEmail(r.s("email")) || s.byName(r.s("email")) != null) {
            r.fail("This email address cannot be used");
            r.put("newEmail", "This email address cannot be used");
        } else {
            r.me.f.put("userEmail", r.s("email"));
            r.me.f.put("userEmailVerified", "0");
            r.ok();
        }
    }

    /** A selfie is pending (2) until reviewed: when the app checks, or when it next fetches its pushes. */
    private void verification(String action, Req r) {
        if (action.equals("submitVerificationPicture")) {
            r.me.verificationPicture = r.s("picture");
            r.me.f.put("userProfileVerified", r.me.verificationPicture.isEmpty() ? 0 : 2);
        } else if (r.me.i("userProfileVerified") == 2) {
            review(r.me, false);
        }
        r.ok().put("userProfileVerified", r.me.i("userProfileVerified"));
    }

    /**
     * Stands in for a person's review of a pending selfie: a picture that decodes as an image
     * verifies the profile (1) and lifts the lock, anything else is refused (0). With push, the
     * result also reaches the phone as a "verification" push.
     */
    private void review(Store.User u, boolean push) {
        boolean image;
        try {
            image = ImageIO.read(new java.io.ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(u.verificationPicture))) != null;
        } catch (Exception e) {
            image = false;
        }
        u.f.put("userProfileVerified", image ? 1 : 0);
        if (image) u.f.put("lockedUntilVerified", 0);
        if (push) {
            s.push(u, "verification", null, "Verification", image ? "Your profile is verified"
                    : "Your verification photo was refused", Map.of("userProfileVerified", u.i("userProfileVerified")));
        }
    }

    private void updateProfile(Req r) {
        if (r.p.containsKey("username")) {
            Store.User other = s.byName(r.s("username"));
            if (!validName(r.s("username")) || other != null && other != r.me) {
                r.fail("This username cannot be used");
                return;
            }
            r.me.f.put("username", r.s("username"));
            r.me.f.put("userProfileVerified", 0); // the selfie showed the old name; as the app resets it
            r.me.f.put("userProfileType", 0);
            r.ok().put("username", r.s("username"));
            return;
        }
        copy(r, PROFILE_EDIT);
        r.ok();
        if ((int) s.own(r.me).get("userProfileCompletedPercentage") == 100) reward(r, "profile");
    }

    // ---- powers and money

    private void powers(String action, Req r) {
        Store.User u = r.me;
        switch (action) {
            case "deductPowers" -> {
                for (String k : POWERS) {
                    if (r.i(k) > u.i(k)) {
                        r.fail("Not enough " + k.substring(4).toLowerCase());
                        return;
                    }
                }
                for (String k : POWERS) u.f.put(k, u.i(k) - r.i(k));
            }
            case "updatePowers", "purchasedWithMoney" -> {
                for (String k : POWERS) u.f.put(k, u.i(k) + Math.max(0, r.i(k)));
                if (r.p.containsKey("userSubscriptionTimeDelivery")) {
                    u.f.put("userSubscriptionTimeDelivery", r.i("userSubscriptionTimeDelivery"));
                }
                if (action.equals("purchasedWithMoney")) {
                    String id = "p" + s.nextTransactionId;
                    for (int n = 0; n < POWERS.length; n++) {
                        if (r.i(POWERS[n]) > 0) s.transaction(u, null, 1, n + 4, r.i(POWERS[n]));
                    }
                    r.ok().put("purchaseId", id);
                }
            }
            case "syncPowersFromApp", "userHasAbused" -> {
                for (String k : POWERS) if (r.p.containsKey(k)) u.f.put(k, Math.max(0, r.i(k)));
                if (action.equals("userHasAbused")) u.f.put("userReputation", u.i("userReputation") - 1);
            }
            case "fixedPowerProblems" -> u.f.put("fixedPowerProblems", 1);
            case "purchasedWithCoins" -> {
                int cost = r.i("coinsRequired");
                if (cost <= 0 || u.i("userCoins") < cost) {
                    r.fail("Not enough coins");
                    return;
                }
                u.f.put("userCoins", u.i("userCoins") - cost);
                for (String k : POWERS) if (!k.equals("userCoins")) u.f.put(k, u.i(k) + Math.max(0, r.i(k)));
                if (r.i("buyOther") == 1) u.f.put("tordReputation", 1); // the one other thing sold: a clean slate
            }
            case "activateBoost" -> { // useBoost 1 spends a stored boost; else the coins went by deductPowers
                if (r.i("useBoost") == 1 && u.i("userBoosts") <= 0 && u.i("userSubscriptionActive") == 0) {
                    r.fail("No boost left");
                    return;
                }
                if (r.i("useBoost") == 1 && u.i("userBoosts") > 0) u.f.put("userBoosts", u.i("userBoosts") - 1);
                u.f.put("userBoostTimeOut", (int) (System.currentTimeMillis() / 1000) + 24 * 3600);
            }
            case "activatePromo" -> u.f.put("userPromoTimeOut", (int) (System.currentTimeMillis() / 1000) + 24 * 3600);
            default -> {
            }
        }
        if (!r.out.containsKey("success")) r.ok();
    }

    /**
     * Payments: a card charge or store purchase is paid only when a test has called
     * {@link Store#markPaid} for its charge id or purchase token; otherwise it is answered unpaid.
     */
    private void pay(String action, Req r) {
        switch (action) {
            case "chargeCreditcard" -> {
                String ref = !r.s("purchaseToken").isEmpty() ? r.s("purchaseToken") : r.s("chargeId");
                if (!s.paid.contains(ref)) {
                    r.fail("The payment has not been completed");
                    return;
                }
                s.charges.add(r.s("chargeId"));
                s.transaction(r.me, null, 1, r.i("subType"), r.i("paymentAmount")); // the app sends cents
                r.ok();
            }
            case "createPaymentIntent" -> {
                String intent = "pi_" + UUID.randomUUID().toString().replace("-", "");
                r.ok().put("secret", intent + "_secret_" + Integer.toHexString(intent.hashCode()));
            }
            case "userPaymentStatus" -> r.ok();
            default -> {
                r.me.f.put("userSubscriptionActive", r.i("active"));
                r.me.f.put("userSubscriptionTimeEnd", r.i("endTime"));
                r.me.f.put("userSubscriptionMonths", r.i("months"));
                if (r.i("active") == 1 && r.me.i("userSubscriptionTimeStart") == 0) {
                    r.me.f.put("userSubscriptionTimeStart", (int) (System.currentTimeMillis() / 1000));
                }
                r.ok();
            }
        }
    }

    private void earnings(String action, Req r) {
        Store.User u = r.me;
        switch (action) {
            case "getAllEarnings" -> r.ok().put("results", u.transactions.stream()
                    .filter(t -> String.valueOf(u.id).equals(t.get("acctid"))).toList());
            case "getEarnings" -> r.ok().put("results", page(u.transactions, r.i("page"), 30));
            case "getPayouts" -> r.ok().put("results", page(u.payouts, r.i("page"), 30));
            case "getTotalEarnings" -> {
                // 1 today, 2 yesterday, 3..7 two to six days ago, 8 last 7 days, 9 last 3 days,
                // 10 this month, 11 last month, 12 this year, 13 last year, 14 all time (cents)
                int[] sum = new int[15];
                ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
                for (Map<String, Object> t : u.transactions) {
                    if (!String.valueOf(u.id).equals(t.get("to_acctid"))) continue;
                    int cents = Integer.parseInt((String) t.get("amount"));
                    ZonedDateTime when = ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(
                            Long.parseLong((String) t.get("time"))), ZoneOffset.UTC);
                    long days = now.toLocalDate().toEpochDay() - when.toLocalDate().toEpochDay();
                    if (days >= 0 && days <= 6) sum[(int) days + 1] += cents;
                    if (days < 7) sum[8] += cents;
                    if (days < 3) sum[9] += cents;
                    if (when.getYear() == now.getYear() && when.getMonth() == now.getMonth()) sum[10] += cents;
                    if (when.toLocalDate().withDayOfMonth(1).equals(now.toLocalDate().withDayOfMonth(1).minusMonths(1))) sum[11] += cents;
                    if (when.getYear() == now.getYear()) sum[12] += cents;
                    if (when.getYear() == now.getYear() - 1) sum[13] += cents;
                    sum[14] += cents;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                for (int n = 1; n <= 14; n++) m.put(String.valueOf(n), sum[n]);
                r.ok().put("results", m);
            }
            case "getPaymentMethod" -> {
                r.ok();
                for (String k : new String[]{"wireAccountName", "wireAccountNumber", "wireBankName",
                        "wireBankRoutingNumber", "wireBankCountry", "wireBankSwift", "paypalEmail"}) {
                    r.put(k, u.paymentMethod.getOrDefault(k, ""));
                }
            }
            case "updatePaymentMethod" -> {
                for (String k : new String[]{"userPaymentMethod", "paypalEmail", "wireAccountName", "wireAccountNumber",
                        "wireBankName", "wireBankRoutingNumber", "wireBankCountry", "wireBankSwift"}) {
                    if (r.p.containsKey(k)) u.paymentMethod.put(k, r.s(k));
                }
                u.f.put("userPaymentMethod", r.i("userPaymentMethod"));
                r.ok().put("paypalEmail", u.paymentMethod.getOrDefault("paypalEmail", ""))
                        .put("wireBankAccountName", u.paymentMethod.getOrDefault("wireAccountName", ""))
                        .put("wireBankAccountNumber", u.paymentMethod.getOrDefault("wireAccountNumber", ""));
                for (String k : new String[]{"wireBankName", "wireBankRoutingNumber", "wireBankCountry", "wireBankSwift"}) {
                    r.put(k, u.paymentMethod.getOrDefault(k, ""));
                }
            }
            default -> {
                String[] keys = {"name", "address", "city", "state", "zip", "country", "dateOfBirth", "tax", "email"};
                if (action.equals("updatePaymentDetails")) {
                    for (String k : keys) if (r.p.containsKey(k)) u.paymentDetails.put(k, r.s(k));
                    u.f.put("userPaymentDetails", 1);
                }
                r.ok();
                for (String k : keys) r.put(k, u.paymentDetails.getOrDefault(k, ""));
            }
        }
    }

    static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.max(0, page) * perPage;
        return from >= all.size() ? List.of() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    // ---- truths and dares, for games and the chat's random tord: the app's English asset lists

    private static final List<List<String>> TRUTHS = levels("truth_db.json");
    private static final List<List<String>> DARES = levels("dares_db.json");

    /** An asset list of src/main/assets (from the working directory) by content level 1..4. */
    private static List<List<String>> levels(String asset) {
        List<List<String>> l = new ArrayList<>();
        try {
            for (Map<?, ?> e : StubServer.JSON.readValue(Paths.get("src/main/assets", asset).toFile(), Map[].class)) {
                int n = Integer.parseInt(String.valueOf(e.get("content")));
                while (l.size() < n) l.add(new ArrayList<>());
                l.get(n - 1).add(String.valueOf(e.get("value")));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return l;
    }

    /** Truths (choice 1) or dares (else) up to the content level (1..4; 0 = all). */
    static List<String> truthsOrDares(int choice, int content) {
        List<List<String>> all = choice == 1 ? TRUTHS : DARES;
        List<String> l = new ArrayList<>();
        for (int n = 0; n < all.size() && (content <= 0 || n < content); n++) l.addAll(all.get(n));
        return l;
    }

    static List<Map<String, Object>> database() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int type = 1; type <= 2; type++) {
            List<List<String>> all = type == 1 ? TRUTHS : DARES;
            for (int n = 0; n < all.size(); n++) {
                for (String v : all.get(n)) l.add(Map.of("type", String.valueOf(type), "content", String.valueOf(n + 1), "value", v));
            }
        }
        return l;
    }
}
