// Stand-in for the Weibo share SDK: sends share requests and reads the answers that come back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    /** Returns whether a Weibo client took the registration. */
    boolean registerApp();

    /** Returns whether the request reached Weibo; the answer comes back as a new intent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Returns whether the intent carried an answer, which then goes to the handler. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
