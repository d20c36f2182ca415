/*
 * Pairs an upload URL with its authorization token; B2API posts to the URL and sends the token as
 * the Authorization header.
 */
package com.jalravio.backblaze.models;

public class B2UploadRequest {

    private String uploadURL;
    private String authorizationToken;


    public B2UploadRequest(String uploadURL, String authorizationToken) {
        this.uploadURL = uploadURL;
        this.authorizationToken = authorizationToken;
    }


    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public String getUploadURL() {
        return uploadURL;
    }


}
