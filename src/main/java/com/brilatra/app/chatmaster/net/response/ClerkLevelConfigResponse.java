package com.brilatra.app.chatmaster.net.response;

import java.util.Map;

/**
 * The clerk levels: level number (as text) to its label.
 */
public class ClerkLevelConfigResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Map<String, String> clerk_level_config;

        public Map<String, String> getClerk_level_config() {
            return clerk_level_config;
        }
    }
}
