package com.brilatra.app.chatmaster.net.response;

/**
 * An upload token for the file CDN and the domain the uploaded files are served from.
 */
public class GetCdnTokenResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String token;
        private String domain;

        public String getToken() {
            return token;
        }

        public String getDomain() {
            return domain;
        }
    }
}
