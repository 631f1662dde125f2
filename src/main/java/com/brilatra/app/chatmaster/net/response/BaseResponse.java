package com.brilatra.app.chatmaster.net.response;

/**
 * The envelope of every answer of the REST server: {"code":0,"message":"...","result":{...}}.
 * code 0 means success; any other code comes with a message to show the user.
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Why the request failed: the server's message.
     */
    public String getReason() {
        return message;
    }
}
