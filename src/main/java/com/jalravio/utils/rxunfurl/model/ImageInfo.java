package com.jalravio.utils.rxunfurl.model;

/**
 * An image of a link preview.
 */
public class ImageInfo {

    private final String mSource;

    public ImageInfo(String source) {
        mSource = source;
    }

    /**
     * Absolute URL of the image.
     */
    public String getSource() {
        return mSource;
    }
}
