/*
 * Carries the system settings as a SystemConfigModel; GetBalanceResponse delivers the same model
 * alongside the wallet balance.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.SystemConfigModel;

/**
 * The system settings (rates, anonymous chat hours, ...).
 */
public class GetSystemConfigResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private SystemConfigModel config;

        public SystemConfigModel getConfig() {
            return config;
        }
    }
}
