/*
 * Carries a host's talk-time offers as a list of UserPriceModel, while the caller's own price
 * settings come as a PriceList in GetUserPriceResponse.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.UserPriceModel;

import java.util.List;

/**
 * The talk-time offers of a host.
 */
public class GetTalkPriceListResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<UserPriceModel> list;

        public List<UserPriceModel> getList() {
            return list;
        }
    }
}
