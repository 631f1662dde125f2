/*
 * Carries the discovery-list banners. BaseResponse supplies the code and reason, and the nested
 * Result holds the DiscoveryBannerModel list.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.DiscoveryBannerModel;

import java.util.List;

/**
 * The banners of the discovery list.
 */
public class GetBannerResponse extends BaseResponse {
    /**
     * Stays null when the parsed answer has no result object, so check it before reading the
     * banners.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<DiscoveryBannerModel> banners;

        public List<DiscoveryBannerModel> getBanners() {
            return banners;
        }
    }
}
