/*
 * Carries the caller's call price settings as one PriceList, named tariff, inside the nested
 * Result object.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.PriceList;

/**
 * The caller's call price settings.
 */
public class GetUserPriceResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private PriceList tariff;

        public PriceList getTariff() {
            return tariff;
        }
    }
}
