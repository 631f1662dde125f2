package com.brilatra.app.chatmaster.service;

import android.content.Intent;
import android.text.TextUtils;

import com.android.app.core.service.BaseService;
import com.android.app.core.util.AndUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.util.LogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 上传服务: uploads the device's current location for the signed-in user in the background
 * (AppUtil.startUploadService). Each start takes one location fix with its address and reports it
 * with NetClientAPI.reportLocation; the service stops once the server has answered. Starts that
 * come while a fix is pending share it. Nothing is uploaded when nobody is signed in or there is
 * no network.
 */
public class UploadCoreService extends BaseService {

    private LocationClient locationClient;
    /** The newest start; stopSelf(lastStartId) ends the service only if no later start came in. */
    private int lastStartId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        UserInfoModel user = UserConstant.getCurrentUserInfo();
        if (user == null || user.getId() <= 0 || TextUtils.isEmpty(user.getAccessToken())
                || !AndUtil.isNetConnected(this)) {
            if (locationClient == null || !locationClient.isStarted()) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(new UploadLocationListener());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            // No scan span: one fix per start.
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(false);
            locationClient.setLocOption(option);
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        return START_NOT_STICKY;
    }

    private class UploadLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            locationClient.stop();
            UserInfoModel user = UserConstant.getCurrentUserInfo();
            // Same rule as MyLocationListener: only fixes with a full address are reported.
            if (bdLocation == null || bdLocation.getProvince() == null || bdLocation.getCity() == null
                    || bdLocation.getDistrict() == null || user == null || user.getId() <= 0
                    || !AndUtil.isNetConnected(UploadCoreService.this)) {
                finish();
                return;
            }
            NetClientAPI.reportLocation(user.getId(), bdLocation, new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    if (baseResponse != null && baseResponse.getCode() != 0) {
                        LogUtil.e("location upload refused: " + baseResponse.getReason());
                    }
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    finish();
                }
            });
        }
    }

    /** Stops the service unless a later start is already waiting for its own fix. */
    private void finish() {
        if (!locationClient.isStarted()) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }
}
