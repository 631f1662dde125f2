/*
 * Callback reporting a message's type, status, and numeric and string ids.
 */
package com.brilatra.app.chatmaster.service.im;

public interface MediaMessageListener {
    public void msgCallBack(int msgType, long msgId, int status, String msgId_s);
}
