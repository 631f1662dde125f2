// Stand-in for the Weibo share SDK: there is no Weibo here, so every share is answered as cancelled.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Nothing is posted. As a Weibo client would, the answer goes back to the sending activity as a
 * new intent (single top, so it arrives in onNewIntent), carrying ERR_CANCEL; the activity reads
 * it with handleWeiboResponse.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI(appKey);
    }

    private static class ShareAPI implements IWeiboShareAPI {

        private static final String TAG = "WeiboShareSDK";
        private static final String EXTRA_ERR_CODE = "weibo.response.errCode";
        private static final String EXTRA_ERR_MSG = "weibo.response.errMsg";

        private final String appKey;

        ShareAPI(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            Log.i(TAG, "app " + appKey + " Weibo share " + request.transaction + " not sent: no Weibo client");
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL);
            answer.putExtra(EXTRA_ERR_MSG, "no Weibo client, nothing was shared");
            activity.startActivity(answer);
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            handler.onResponse(response);
            return true;
        }
    }
}
