// Stand-in for the Weibo share SDK: the outcome of a share request (a WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
