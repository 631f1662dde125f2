package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.OffLineMessage;

import java.util.List;

/**
 * A page of the chat messages kept for the caller while offline.
 */
public class GetOffLineMessageResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<OffLineMessage> messages;

        public List<OffLineMessage> getMessages() {
            return messages;
        }
    }
}
