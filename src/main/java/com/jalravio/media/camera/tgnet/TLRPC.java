package com.jalravio.media.camera.tgnet;

/**
 * Holders for the saved image descriptions. A saved image lives in FileLoader's cache directory
 * as volume_id_local_id.jpg, so callers rebuild its path from the location.
 */
public class TLRPC {

    public static class FileLocation {
        public long volume_id;
        public int local_id;
    }

    public static class PhotoSize {
        public FileLocation location;
    }
}
