/*
 * Carries the caller's blacklist as BlackListModel entries from the db package, wrapped in a
 * Result next to BaseResponse's code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.db.BlackListModel;

import java.util.List;

/**
 * The users the caller has blacklisted.
 */
public class GetBlackListResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<BlackListModel> blacklist;

        public List<BlackListModel> getBlacklist() {
            return blacklist;
        }
    }
}
