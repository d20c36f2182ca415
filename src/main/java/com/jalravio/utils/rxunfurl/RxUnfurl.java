/*
 * Builds link previews by fetching a URL with the builder's OkHttpClient inside a Single on the
 * builder's scheduler. fetch either returns the URL itself as the image of an image response, or
 * reads the HTML, collects meta tags with regular expressions and picks the Open Graph values with
 * their fallbacks. decode turns the HTML text of each picked value into plain trimmed text.
 */
package com.jalravio.utils.rxunfurl;

import android.text.Html;

import com.jalravio.utils.rxunfurl.model.ImageInfo;
import com.jalravio.utils.rxunfurl.model.PreviewData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Link preview: fetches the page over HTTP and reads its title, description and image from the
 * Open Graph tags, falling back to the title element and the description meta tag. A link to an
 * image gives the image itself.
 */
public class RxUnfurl {

    /**
     * Matches a meta tag up to its first closing bracket, so a bracket inside an attribute value
     * cuts the tag short.
     */
    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Attribute name and a value in double quotes (group 2) or single quotes (group 3); unquoted
     * values are not matched.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    /**
     * Lazy and DOTALL, so only the first title is taken, even when it spans lines.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final OkHttpClient mClient;
    private final Scheduler mScheduler;

    private RxUnfurl(OkHttpClient client, Scheduler scheduler) {
        mClient = client;
        mScheduler = scheduler;
    }

    /**
     * Fetches the page on the builder's scheduler. Fails with an IOException when the page cannot
     * be had.
     */
    public Single<PreviewData> generatePreview(String url) {
        // Nothing is fetched until subscription; an exception thrown by fetch reaches the
        // subscriber as an error.
        return Single.fromCallable(() -> fetch(url)).subscribeOn(mScheduler);
    }

    private PreviewData fetch(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // Try-with-resources closes the response on every path, including the thrown error and the
        // early image return.
        try (Response response = mClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Preview of " + url + " failed: HTTP " + response.code());
            }
            // The URL of the final request, after any redirects OkHttp followed, so relative image
            // paths resolve against the page actually served.
            HttpUrl pageUrl = response.request().url();
            List<ImageInfo> images = new ArrayList<>();
            MediaType type = body.contentType();
            // A content type such as image/png has type image, and the body is then not read.
            if (type != null && "image".equals(type.type())) {
                images.add(new ImageInfo(pageUrl.toString()));
                return new PreviewData(pageUrl.toString(), null, null, images);
            }
            String html = body.string();

            // Meta tags by their property or name, first one wins.
            Map<String, String> meta = new HashMap<>();
            Matcher tag = META_TAG.matcher(html);
            while (tag.find()) {
                String key = null;
                String content = null;
                Matcher attribute = ATTRIBUTE.matcher(tag.group());
                while (attribute.find()) {
                    String name = attribute.group(1).toLowerCase(Locale.US);
                    String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3);
                    if (name.equals("property") || name.equals("name")) {
                        // When a tag has both property and name, the one that comes last in the
                        // tag becomes the key.
                        key = value.toLowerCase(Locale.US);
                    } else if (name.equals("content")) {
                        content = value;
                    }
                }
                // The first tag for a key wins, so a later duplicate og:title is ignored.
                if (key != null && content != null && !meta.containsKey(key)) {
                    meta.put(key, content);
                }
            }

            String title = meta.get("og:title");
            if (title == null) {
                Matcher titleTag = TITLE.matcher(html);
                if (titleTag.find()) {
                    title = titleTag.group(1);
                }
            }
            String description = meta.get("og:description");
            if (description == null) {
                description = meta.get("description");
            }
            String image = meta.get("og:image");
            if (image != null) {
                HttpUrl imageUrl = pageUrl.resolve(decode(image));
                if (imageUrl != null) {
                    images.add(new ImageInfo(imageUrl.toString()));
                }
            }
            return new PreviewData(pageUrl.toString(), decode(title), decode(description), images);
        }
    }

    private static String decode(String html) {
        // Strips tags and decodes entities, e.g. "Tom &amp; Jerry " becomes "Tom & Jerry"; null
        // passes through.
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static class Builder {
        private OkHttpClient mClient;
        private Scheduler mScheduler;

        public Builder client(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            mScheduler = scheduler;
            return this;
        }

        /**
         * The client and scheduler are passed on as set, unset ones as null.
         */
        public RxUnfurl build() {
            return new RxUnfurl(mClient, mScheduler);
        }
    }
}
