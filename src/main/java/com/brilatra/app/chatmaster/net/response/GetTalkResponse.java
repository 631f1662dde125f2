package com.brilatra.app.chatmaster.net.response;

/**
 * Talk time the caller can have with another user, in seconds.
 */
public class GetTalkResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private long talk_time;

        public long getTalk_time() {
            return talk_time;
        }
    }
}
