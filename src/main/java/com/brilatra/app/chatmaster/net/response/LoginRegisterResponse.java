package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.UserInfoModel;

/**
 * Sign-in, registration and profile updates: the session token and the signed-in user.
 */
public class LoginRegisterResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String access_token;
        private UserInfoModel user;

        public String getAccess_token() {
            return access_token;
        }

        public UserInfoModel getUser() {
            return user;
        }
    }
}
