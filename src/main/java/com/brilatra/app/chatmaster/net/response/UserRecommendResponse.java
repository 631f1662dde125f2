/*
 * Carries the found tab's recommendation groups as a list of RecommendUserModel inside the nested
 * Result, beside BaseResponse's code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.RecommendUserModel;

import java.util.List;

/**
 * The recommendation groups of the found tab.
 */
public class UserRecommendResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<RecommendUserModel> recommend;

        public List<RecommendUserModel> getRecommend() {
            return recommend;
        }
    }
}
