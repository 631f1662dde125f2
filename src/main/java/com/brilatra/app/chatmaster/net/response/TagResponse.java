/*
 * Carries the tag groups a user can pick from as TagModel items inside the nested Result, beside
 * BaseResponse's code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.TagModel;

import java.util.List;

/**
 * The tag groups a user can pick from.
 */
public class TagResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<TagModel> tags;

        public List<TagModel> getTags() {
            return tags;
        }
    }
}
