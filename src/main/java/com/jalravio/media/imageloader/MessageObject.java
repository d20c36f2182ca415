package com.jalravio.media.imageloader;

/**
 * The message a viewed image belongs to, as media viewer providers receive it. The app's viewers
 * show PhotoEntries rather than messages, so they pass none.
 */
public class MessageObject {
}
