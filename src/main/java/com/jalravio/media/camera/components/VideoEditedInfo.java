package com.jalravio.media.camera.components;

/**
 * How a picked video is to be sent. muted is 1 when its sound is left out, 0 otherwise.
 */
public class VideoEditedInfo {
    public int muted;
}
