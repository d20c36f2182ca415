package com.jalravio.utils.rxunfurl.model;

import java.util.List;

/**
 * What a link preview shows: the page's address after redirects, its title, description and
 * images. Title and description are null when the page has none.
 */
public class PreviewData {

    private final String mUrl;
    private final String mTitle;
    private final String mDescription;
    private final List<ImageInfo> mImages;

    public PreviewData(String url, String title, String description, List<ImageInfo> images) {
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mImages = images;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<ImageInfo> getImages() {
        return mImages;
    }
}
