package com.jalravio.media.video.trim.utils;

/**
 * Target of a video compression: frame rate, video bitrate in ffmpeg's notation (e.g. "1M",
 * "400k") and output size in pixels. Width 0, height 0 and bitrate "0k" ask the caller to choose
 * the values from the input itself.
 */
public class CompressOption {

    private final int frameRate;
    private final String bitRate;
    private final int width;
    private final int height;

    public CompressOption(int frameRate, String bitRate, int width, int height) {
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.width = width;
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public String getBitRate() {
        return bitRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
