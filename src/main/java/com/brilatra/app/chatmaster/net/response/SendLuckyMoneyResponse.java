package com.brilatra.app.chatmaster.net.response;

/**
 * A sent red packet or paid secret image: the id the receiver opens it by.
 */
public class SendLuckyMoneyResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String lucky_id;

        public String getLucky_id() {
            return lucky_id;
        }
    }
}
