package com.brilatra.app.chatmaster.net.response;

/**
 * The daily sign-in: the coins it paid.
 */
public class SignInResponse extends BaseResponse {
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
