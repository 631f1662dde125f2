/*
 * Carries one user's profile as a UserInfoModel together with the caller's RelationState toward
 * that user, the same type GetRelationStateResponse returns on its own.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.RelationState;
import com.brilatra.app.chatmaster.model.UserInfoModel;

/**
 * A user's profile and how the caller relates to that user.
 */
public class UserGetResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private UserInfoModel user;
        private RelationState relation_state;

        public UserInfoModel getUser() {
            return user;
        }

        public RelationState getRelation_state() {
            return relation_state;
        }
    }
}
