/*
 * Carries the users the caller follows as FavoriteModel entries; the list sits in the nested
 * Result, and BaseResponse supplies the code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.db.FavoriteModel;

import java.util.List;

/**
 * The users the caller follows.
 */
public class GetFollowResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<FavoriteModel> follow;

        public List<FavoriteModel> getFollow() {
            return follow;
        }
    }
}
