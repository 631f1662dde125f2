/*
 * Carries the shop list under the envelope's result key. result or its list stays null when the
 * JSON lacks them, so callers check both before use.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.CowboyShopClerkListModel;

import java.util.List;

/**
 * The shops, each with its owner and clerks.
 */
public class CowBoyShopClerkListResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<CowboyShopClerkListModel> list;

        public List<CowboyShopClerkListModel> getList() {
            return list;
        }
    }
}
