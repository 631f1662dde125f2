/*
 * Receives location fixes from the Baidu location SDK and reports each usable one to the server
 * through NetClientAPI.reportLocation for the current user.
 */
package com.brilatra.app.chatmaster.service.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A fix is sent only when district, province and city are all present and a user is logged
        // in with an id other than -1; otherwise it is dropped.
        if (bdLocation.getDistrict() != null && bdLocation.getProvince() != null && bdLocation.getCity() != null && UserConstant.getCurrentUserInfo() != null && UserConstant.getCurrentUserInfo().getId() != -1) {
            NetClientAPI.reportLocation(UserConstant.getCurrentUserInfo().getId(), bdLocation, new Callback<BaseResponse>() {
                // The reply is ignored on success, and on failure only the stack trace is printed,
                // so a failed report is not retried.
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }
            });
        }
    }

}
