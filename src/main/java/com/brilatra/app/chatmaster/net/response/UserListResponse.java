/*
 * Carries one page of users as UserInfoModel entries, the model that also serves profiles, shop
 * owners and anonymous-chat partners.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.UserInfoModel;

import java.util.List;

/**
 * A page of users.
 */
public class UserListResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<UserInfoModel> users;

        public List<UserInfoModel> getUsers() {
            return users;
        }
    }
}
