/*
 * Holds the name, content type, file id, size in bytes and upload time of a file, as B2API builds
 * it after an upload.
 */
package com.jalravio.backblaze.models;

public class B2File {

    private String name;
    private String contentType;
    private String ID;

    private long size;
    private long uploadTimestamp;


    public B2File(String name, String contentType, String ID, long fileSizeBytes, long uploadTimestamp) {
        this.name = name;
        this.contentType = contentType;
        this.ID = ID;
        this.size = fileSizeBytes;
        this.uploadTimestamp = uploadTimestamp;
    }

}
