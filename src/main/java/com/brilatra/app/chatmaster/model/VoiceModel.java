package com.brilatra.app.chatmaster.model;

import java.io.Serializable;

/**
 * A recorded voice introduction: where the clip is stored and how long it lasts (seconds).
 */
public class VoiceModel implements Serializable {
    private String url;
    private int time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
