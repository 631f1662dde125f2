/*
 * Lists the shops by their owners as UserInfoModel entries; a single shop's details come
 * separately as a CowBoyShopInfoModel in GetShopInfoResponse.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.UserInfoModel;

import java.util.List;

/**
 * The shops (their owners).
 */
public class ShopListResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<UserInfoModel> shop_list;

        public List<UserInfoModel> getShop_list() {
            return shop_list;
        }
    }
}
