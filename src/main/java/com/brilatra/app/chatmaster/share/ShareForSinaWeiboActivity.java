/*
 * An Activity that shares a titled link to Weibo. onCreate reads url and title from the starting
 * intent, builds a multi-message with text, a web page object and an image, and sends it at once
 * through the Weibo share API. The Weibo client returns through onNewIntent, which passes the
 * intent to handleWeiboResponse so that onResponse shows a toast for success, cancel or failure;
 * the activity then finishes. No content view is set, so the activity only carries this round
 * trip.
 */
package com.brilatra.app.chatmaster.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.util.LogUtil;

public class ShareForSinaWeiboActivity extends Activity implements IWeiboHandler.Response {
    // 新浪微博分享
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private String url;
    private String title;

    private IWeiboShareAPI mWeiboShareAPI = null;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras leave url and title null; a null title then appears as the word null in
        // the share text.
        url=getIntent().getStringExtra("url");//上个界面传值
        title=getIntent().getStringExtra("title");
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        // A saved state means the activity is being recreated, so the starting intent is checked
        // for a Weibo response before a new request is sent.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        // The title goes in brackets, followed by a fixed credit line.
        textObject.text="【"+title+"】   (分享自小小恋人http://download.example/app )";

        weiboMessage.textObject = textObject;

        weiboMessage.mediaObject = getWebpageObj();// 获取网页数据

        weiboMessage.imageObject = getImageObj();// 获取图片数据

        // 2. 初始化 SendMultiMessageToWeiboRequest
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送 SendMultiMessageToWeiboRequest
        mWeiboShareAPI.sendRequest(this, request);

        LogUtil.e("isFinish========"+isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag=true;
        LogUtil.e("isFinish========"+isFinishing());
    }

    /**
     * 获取网页信息
     *
     * @see {@link WebpageObject}
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies each web page object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "分享网页";
        mediaObject.description =title;

        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_share);
        // The same share icon is decoded here as the thumbnail and again in getImageObj as the
        // image, so each share decodes two bitmaps.
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "分享网页";
        return mediaObject;
    }


    /**
     * 获取分享的图片
     *
     * @see {@link ImageObject}
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_share);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error codes other than these three show no toast.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        "分享失败" + "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        LogUtil.e("isFinish========"+isFinishing());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns the result here, and handleWeiboResponse dispatches it to
        // onResponse; this must run before finish() closes the activity.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
        finish();
        LogUtil.e("isFinish========"+isFinishing());
    }
}
