/*
 * Acts as a second player's app, talking to the backend over HTTPS with form posts. post logs the
 * player in once per id and password hash, keeps the returned userKey in sKeys, and puts that key
 * in front of every action it sends. send encodes the key and value pairs as a form body and
 * parses the reply as JSON.
 */
package com.jalravio;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import stubserver.Store;

/** Another player's app, as a plain HTTP client of the backend stand-in: it posts actions in that player's session. */
final class OtherApp {

    /**
     * Session keys by "id:hash"; the map is static, so a key outlives a single test, and a changed
     * hash leads to a new login.
     */
    private static final Map<String, String> sKeys = new HashMap<>();

    private OtherApp() {
    }

    /** Posts an action (key, value, …) as that player, logged in with the password hash the account has. */
    static JSONObject post(Store.User who, Object... keysAndValues) throws Exception {
        // The hash is part of the cache key, so after logIn sets a new password hash the player
        // logs in again.
        String account = who.id + ":" + who.hash;
        if (!sKeys.containsKey(account)) {
            sKeys.put(account, send("action", "userLogin", "user", who.name(), "hash", who.hash).getString("userKey"));
        }
        // Two slots more, for the userKey pair that goes first.
        Object[] all = new Object[keysAndValues.length + 2];
        all[0] = "userKey";
        all[1] = sKeys.get(account);
        System.arraycopy(keysAndValues, 0, all, 2, keysAndValues.length);
        return send(all);
    }

    /**
     * Takes keys and values in turn and needs an even count of them. Only the values are
     * URL-encoded, so send("action", "userLogin", "user", "ann") gives
     * "action=userLogin&user=ann".
     */
    private static JSONObject send(Object... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), StandardCharsets.UTF_8));
        }
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://www.service.example/_process.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
