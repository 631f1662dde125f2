/*
 * Carries the gifts on offer as GiftDetailsModel items together with the caller's coin balance.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.GiftDetailsModel;

import java.util.List;

/**
 * The gifts on offer and the caller's balance in coins.
 */
public class GiftsListResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<GiftDetailsModel> list;
        /**
         * A primitive int, so an answer without a balance reads as 0 rather than null.
         */
        private int balance;

        public List<GiftDetailsModel> getList() {
            return list;
        }

        public int getBalance() {
            return balance;
        }
    }
}
