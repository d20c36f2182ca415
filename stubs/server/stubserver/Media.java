// Stand-in for the media side of the app's servers: the B2 upload API, the CDN hosts that serve
// what was uploaded, and the NSFW image check.
package stubserver;

import com.sun.net.httpserver.Headers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Media {

    record Answer(int status, String type, byte[] body) {
    }

    static final String API = "https://api.b2.example", UPLOAD = "https://pod-000.b2.example";
    static final long TOKEN_MS = 24L * 3600 * 1000;
    private final Store mStore;

    Media(Store store) {
        mStore = store;
    }

    Answer handle(String method, String path, Headers h, byte[] body) throws Exception {
        synchronized (mStore) {
            if (path.equals("/nsfw-detect")) return nsfw(h, body);
            if (path.equals("/b2api/v2/b2_authorize_account")) {
                String auth = String.valueOf(h.getFirst("Authorization"));
                // Any credentials beginning with "Basic " are accepted without checking the key id
                // or key, whereas the real service answers 401 to wrong ones.
                if (!auth.startsWith("Basic ")) return error(401, "unauthorized", "Basic credentials needed");
                return json(200, Map.of("accountId", "stub", "authorizationToken", token(), "apiUrl", API,
                        "downloadUrl", "https://cdn.example", "recommendedPartSize", 100000000));
            }
            if (path.equals("/b2api/v2/b2_get_upload_url")) {
                // The request body, including the bucketId that the real call requires, is
                // ignored, and every answer names the bucket "bucket". Account tokens and upload
                // tokens share one map, so either kind passes here.
                if (!valid(h.getFirst("Authorization"))) return error(401, "expired_auth_token", "Authorization token expired");
        if (mStore.failingUploads > 0) {
            mStore.failingUploads--;
            return error(503, "service_unavailable", "Service unavailable, try again");
        }
                return json(200, uploadUrl());
            }
            if (path.startsWith("/b2api/v2/b2_upload_file/")) return upload(h, body);
            if (method.equals("GET") || method.equals("HEAD")) return cdn(path);
            return error(404, "not_found", path);
        }
    }

    /** A fresh upload URL and its token, as b2_get_upload_url answers (and bbGetAuthTokens hands out). */
    Map<String, Object> uploadUrl() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bucketId", "bucket");
        m.put("uploadUrl", UPLOAD + "/b2api/v2/b2_upload_file/bucket/" + mStore.uploadTokens.size());
        m.put("authorizationToken", token());
        return m;
    }

    private String token() {
        String t = "4_" + UUID.randomUUID().toString().replace("-", "");
        mStore.uploadTokens.put(t, System.currentTimeMillis() + TOKEN_MS);
        return t;
    }

    private boolean valid(String token) {
        Long until = token == null ? null : mStore.uploadTokens.get(token);
        return until != null && until > System.currentTimeMillis();
    }

    /** Stores the body under X-Bz-File-Name once its SHA-1 matches X-Bz-Content-Sha1. */
    private Answer upload(Headers h, byte[] body) throws Exception {
        if (!valid(h.getFirst("Authorization"))) return error(401, "expired_auth_token", "Authorization token expired");
        if (mStore.failingUploads > 0) {
            mStore.failingUploads--;
            return error(503, "service_unavailable", "Service unavailable, try again");
        }
        String name = h.getFirst("X-Bz-File-Name");
        if (name == null || name.isEmpty()) return error(400, "bad_request", "X-Bz-File-Name missing");
        name = URLDecoder.decode(name, StandardCharsets.UTF_8);
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(body));
        if (!sha1.equalsIgnoreCase(String.valueOf(h.getFirst("X-Bz-Content-Sha1")))) {
            return error(400, "bad_request", "Checksum did not match data received");
        }
        mStore.files.put(name, body);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fileId", "4_z" + sha1 + "_" + mStore.files.size());
        m.put("fileName", name);
        m.put("bucketId", "bucket");
        m.put("contentLength", body.length);
        m.put("contentSha1", sha1);
        // The Content-Type the client sends is ignored. The stored type comes only from the file
        // name's ending, and anything other than .mp4 or .png becomes image/jpeg.
        m.put("contentType", contentType(name));
        m.put("uploadTimestamp", System.currentTimeMillis());
        return json(200, m);
    }

    /** The CDN: a path ending in an uploaded file's name serves that file (e.g. /file/app/avatars/x.jpg). */
    private Answer cdn(String path) {
        String best = null;
        for (String name : mStore.files.keySet()) {
            // A real download URL must name the bucket and the exact file path. Here, any path
            // ending in "/" plus a stored name serves that file. When several names fit, the
            // longest wins, so ".../a/x.jpg" picks "a/x.jpg" over "x.jpg".
            if ((path.endsWith("/" + name) || path.equals(name)) && (best == null || name.length() > best.length())) best = name;
        }
        if (best == null) return new Answer(404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
        return new Answer(200, contentType(best), mStore.files.get(best));
    }

    static String contentType(String name) {
        return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    /**
     * The NSFW check answers from the image it gets. Rule: the share of skin-toned pixels (RGB
     * with r > 95, g > 40, b > 20, r > g, r > b, r - min(g, b) > 15) decides: 60% and more is
     * labelled "Explicit Nudity"/"Nudity", 40% and more "Suggestive"/"Revealing Clothes", less
     * gets no label. A body that is not a decodable image is answered 400.
     */
    private Answer nsfw(Headers h, byte[] body) throws Exception {
        byte[] image = multipartFile(String.valueOf(h.getFirst("Content-Type")), body);
        BufferedImage img = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) return json(400, Map.of("message", "image missing or not readable"));
        long skin = 0, all = 0;
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 200);
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step) {
                int rgb = img.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
                all++;
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) skin++;
            }
        }
        double share = all == 0 ? 0 : (double) skin / all;
        List<Map<String, Object>> labels = share >= 0.6
                ? List.of(Map.of("Confidence", share * 100, "Name", "Nudity", "ParentName", "Explicit Nudity"))
                : share >= 0.4
                ? List.of(Map.of("Confidence", share * 100, "Name", "Revealing Clothes", "ParentName", "Suggestive"))
                : List.of();
        return json(200, Map.of("statusCode", 200, "body", Map.of("ModerationLabels", labels)));
    }

    /** The first file part of a multipart/form-data body (OkHttp's MultipartBody). */
    static byte[] multipartFile(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String bound = new String(boundary, StandardCharsets.ISO_8859_1);
        for (int start = s.indexOf(bound); start >= 0; ) {
            int next = s.indexOf(bound, start + bound.length());
            int head = s.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0) break;
            if (s.substring(start, head).contains("filename=")) {
                return s.substring(head + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next;
        }
        return null;
    }

    private static Answer json(int status, Object o) throws Exception {
        return new Answer(status, "application/json", StubServer.JSON.writeValueAsBytes(o));
    }

    private static Answer error(int status, String code, String message) throws Exception {
        return json(status, Map.of("status", status, "code", code, "message", message));
    }
}
