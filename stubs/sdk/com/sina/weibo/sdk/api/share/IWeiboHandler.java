// Stand-in for the Weibo share SDK: the handler that hears the outcome of a share request.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
