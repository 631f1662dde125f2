/*
 * Carries an opened red packet or secret image as one LuckyMoney; the id it is opened by comes
 * from SendLuckyMoneyResponse.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.LuckyMoney;

/**
 * An opened red packet or secret image.
 */
public class ReceiveLuckyMoneyRespone extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private LuckyMoney lucky_money;

        public LuckyMoney getLucky_money() {
            return lucky_money;
        }
    }
}
