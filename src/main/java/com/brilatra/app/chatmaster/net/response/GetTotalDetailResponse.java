/*
 * Carries one page of all wallet entries, income and spending alike, as FlowModel items under the
 * field name total.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.FlowModel;

import java.util.List;

/**
 * A page of all the wallet's entries.
 */
public class GetTotalDetailResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<FlowModel> total;

        public List<FlowModel> getTotal() {
            return total;
        }
    }
}
