package com.brilatra.app.chatmaster.net.response;

/**
 * Answer of the file upload (CDN) host: {"key":"..."}, the stored file's name; its address is the
 * CDN domain followed by this key.
 */
public class UploadFileResponse {
    private String key;

    public String getKey() {
        return key;
    }
}
