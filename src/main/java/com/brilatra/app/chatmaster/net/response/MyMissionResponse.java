/*
 * Carries the member missions as MissionListModel items, each telling whether it is done;
 * completing one answers with MySetMissionResponse and the coins paid.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.MissionListModel;

import java.util.List;

/**
 * The member missions and whether each is done.
 */
public class MyMissionResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<MissionListModel> missions;

        public List<MissionListModel> getMissions() {
            return missions;
        }
    }
}
