package com.brilatra.app.chatmaster.net.response;

/**
 * Talk time left with another user in seconds; -1 means talking is free.
 */
public class GetRemainTimeResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private long remain_time;

        public long getRemain_time() {
            return remain_time;
        }
    }
}
