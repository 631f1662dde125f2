/*
 * Carries the sender's coin balance after a gift went out, as a primitive int that reads 0 if the
 * answer omits it.
 */
package com.brilatra.app.chatmaster.net.response;

/**
 * A sent gift: the sender's balance afterwards.
 */
public class SendGiftSuccessResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int balance;

        public int getBalance() {
            return balance;
        }
    }
}
