package com.jalravio.media.imageloader;

/**
 * The location of one image, as media viewer providers receive it. The app's viewers address
 * their images by index, so they pass none.
 */
public class ImageLocation {
}
