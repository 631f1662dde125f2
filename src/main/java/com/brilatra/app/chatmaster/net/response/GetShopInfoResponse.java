/*
 * Carries one shop's details as a CowBoyShopInfoModel inside the nested Result, with BaseResponse
 * supplying the code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.CowBoyShopInfoModel;

/**
 * A shop.
 */
public class GetShopInfoResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private CowBoyShopInfoModel shop;

        public CowBoyShopInfoModel getShop() {
            return shop;
        }
    }
}
