package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.SystemConfigModel;

/**
 * The wallet balance in coins, with the system settings its withdrawal rate comes from.
 */
public class GetBalanceResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int balance;
        private SystemConfigModel config;

        public int getBalance() {
            return balance;
        }

        public SystemConfigModel getConfig() {
            return config;
        }
    }
}
