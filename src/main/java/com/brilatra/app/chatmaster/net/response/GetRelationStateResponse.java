/*
 * Carries how the caller relates to one other user as a RelationState; UserGetResponse returns the
 * same type together with that user's profile.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.RelationState;

/**
 * How the caller relates to another user.
 */
public class GetRelationStateResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private RelationState relation_state;

        public RelationState getRelation_state() {
            return relation_state;
        }
    }
}
