/*
 * Fetches the current user's relation lists from the server and hands the blacklist, contacts and
 * followed users to ActivityHelper.resaveList. The request is asynchronous, so the result arrives
 * later through a Retrofit callback.
 */
package com.brilatra.app.chatmaster.net;

import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.FavoriteModel;
import com.brilatra.app.chatmaster.net.response.GetRelationResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NetServiceUtil {

    public static void loadUserRelation(){
        // A current user must already be set: if getCurrentUserInfo() returns null, getId() throws
        // NullPointerException before any request is sent.
        NetClientAPI.getRelation(UserConstant.getCurrentUserInfo().getId(), new Callback<GetRelationResponse>() {
            @Override
            public void success(GetRelationResponse getRelationResponse, Response response) {
                // Code 0 means success; any other code, or a null body, leaves the saved lists as
                // they were.
                if (getRelationResponse != null && getRelationResponse.getCode() == 0){
                    List<BlackListModel> blackList = getRelationResponse.getResult().getBlacklist();
                    List<ContactModel> contactList = getRelationResponse.getResult().getContacts();
                    List<FavoriteModel> favoriteList = getRelationResponse.getResult().getFollow();
                    // All three lists are passed together in a single call, read from the same
                    // response.
                    ActivityHelper.resaveList(blackList, contactList, favoriteList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only printed, with no retry, so the previously saved lists remain
                // in place.
                error.printStackTrace();
            }
        });
    }
}
