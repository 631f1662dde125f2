/*
 * Carries one page of the wallet's spending entries as FlowModel items; the income and full
 * listings reuse that type under other field names.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.FlowModel;

import java.util.List;

/**
 * A page of the wallet's spending entries.
 */
public class GetPayDetailResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<FlowModel> pay;

        public List<FlowModel> getPay() {
            return pay;
        }
    }
}
