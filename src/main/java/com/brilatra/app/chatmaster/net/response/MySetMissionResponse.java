package com.brilatra.app.chatmaster.net.response;

/**
 * A completed mission: the coins it paid.
 */
public class MySetMissionResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int money;

        public int getMoney() {
            return money;
        }
    }
}
