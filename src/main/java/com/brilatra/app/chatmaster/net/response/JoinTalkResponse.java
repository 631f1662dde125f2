/*
 * Carries the anonymous-chat partner as a UserInfoModel; getResult() and getUser() return null if
 * the answer lacks those objects.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.UserInfoModel;

/**
 * The partner found for an anonymous chat.
 */
public class JoinTalkResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private UserInfoModel user;

        public UserInfoModel getUser() {
            return user;
        }
    }
}
