package com.brilatra.app.chatmaster.net.response;

/**
 * An ended call: how long it lasted (seconds) and the coins it cost.
 */
public class EndTalkResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private long talk_time;
        private int money;

        public long getTalk_time() {
            return talk_time;
        }

        public int getMoney() {
            return money;
        }
    }
}
