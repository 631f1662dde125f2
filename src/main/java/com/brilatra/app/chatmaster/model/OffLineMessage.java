package com.brilatra.app.chatmaster.model;

/**
 * A chat message kept by the server while its receiver was offline: s_id the sender, r_id the
 * receiver, content the body, subject the message's JSON subject, timestamp in milliseconds.
 */
public class OffLineMessage {
    private long id;
    private String s_id;
    private String r_id;
    private String content;
    private String subject;
    private long timestamp;

    public long getId() {
        return id;
    }

    public String getS_id() {
        return s_id;
    }

    public String getR_id() {
        return r_id;
    }

    public String getContent() {
        return content;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
