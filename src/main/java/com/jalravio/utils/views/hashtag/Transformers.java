package com.jalravio.utils.views.hashtag;

/**
 * Ready-made ways to show {@link HashtagView} items.
 */
public final class Transformers {

    /**
     * Shows a text item as a hashtag: "music" becomes "#music".
     */
    public static final HashtagView.DataTransform<String> HASH = item -> "#" + item;

    private Transformers() {
    }
}
