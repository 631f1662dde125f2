/*
 * Starts and binds the IM core service, and runs the pipeline that sends image messages.
 * getTokenAndUpload first records the image message locally with its pixel size, then fetches a
 * CDN token; reUpload fetches a token for a message that is already stored. Both hand off to
 * uploaFile, which checks that the file exists and picks uploadGif for GIFs or compressAndUpload
 * otherwise. On a successful upload the message is sent with the resulting URL, its stored send
 * state is updated and the listener gets code 0 with that URL. Every failure path reports code 1
 * with an empty URL, but only when a listener was given.
 */
package com.brilatra.app.chatmaster.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;

import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.message.AllMessageHelper;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.ImageInfo;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;
import com.brilatra.app.chatmaster.service.im.MediaMessageListener;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.PictureUtil;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActHelper {

    /**
     * startService keeps ImCoreService running independently of any binding made through
     * bindService.
     */
    public static void startCoreService(Context activity){
        Intent intent = new Intent(activity, ImCoreService.class);
        activity.startService(intent);
    }

    /**
     * flag is passed straight to Context.bindService, for example Context.BIND_AUTO_CREATE.
     */
    public static void bindService(Activity activity,ServiceConnection serviceConnection,int flag) {
        Intent intent = new Intent(activity, ImCoreService.class);
        activity.bindService(intent, serviceConnection, flag);

    }

    public static void getTokenAndUpload(final ImXmppConnection.SendPacketListener listener,
                                         final String filePath,
                                         final UserInfoModel userInfoModel,
                                         final MediaMessageListener mediaListener,
                                         final int source){
        final long cutime = System.currentTimeMillis();

        // inJustDecodeBounds reads only the image header, filling outWidth and outHeight without
        // allocating pixels. If the file cannot be decoded, both values are -1.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filePath,options);
        int originWidth = options.outWidth;
        int originHeight = options.outHeight;
        LogUtil.e("upload width:" + originWidth + " height:" + originHeight);
        // The message is saved before any network call, so msgId exists for every callback below,
        // including the failure callbacks.
        final long msgId = AllMessageHelper.saveMessageMedia(userInfoModel, 101, "[image]","",cutime, filePath, source,new ImageInfo(originWidth,originHeight));

        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                // A non-zero code from the token service counts as failure: the listener gets code
                // 1 for this msgId and no upload is attempted.
                if(getCdnTokenResponse.getCode() != 0){
                    if (mediaListener!=null)
                        mediaListener.msgCallBack(1,msgId,0,"");
                    return;
                }
                String token = getCdnTokenResponse.getResult().getToken();
                String domain = getCdnTokenResponse.getResult().getDomain();
                LogUtil.d("domain:"+domain);
                uploaFile(listener,userInfoModel,msgId,token,filePath,domain,mediaListener,source);

            }

            @Override
            public void failure(RetrofitError error) {
                if (mediaListener!=null)
                    mediaListener.msgCallBack(1,msgId,0,"");
            }
        });


    }

    /**
     * Resends a stored message. A token failure reports code 1 for that message's id; a token
     * success hands the stored file to uploaFile.
     */
    public static void reUpload(final ImXmppConnection.SendPacketListener listener,
                                final MediaMessageListener mediaListener,
                                final UserInfoModel userInfoModel,
                                final MsgModel msgModel){

        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                if(getCdnTokenResponse.getCode() != 0){
                    if (mediaListener!=null)
                        mediaListener.msgCallBack(1,msgModel.get_id(),0,"");
                    return;
                }
                String token = getCdnTokenResponse.getResult().getToken();
                String domain = getCdnTokenResponse.getResult().getDomain();
                LogUtil.d("domain:"+domain);
                // The stored source is remapped before resending: 1005 becomes 1004, and 1000 or
                // any other value becomes 1001.
                int source = msgModel.getSource();
                if(source == 1005){
                    source = 1004;
                }else if(source == 1000){
                    source = 1001;
                }else {
                    source = 1001;
                }
                // The file path comes from the stored message's holder path, so a resend needs
                // that file still on disk; otherwise uploaFile reports failure.
                uploaFile(listener,userInfoModel,msgModel.get_id(),token,msgModel.getHolderPath(),domain,mediaListener, source);

            }

            @Override
            public void failure(RetrofitError error) {
                if (mediaListener!=null)
                    mediaListener.msgCallBack(1,msgModel.get_id(),0,"");
            }
        });

    }

    public static void uploaFile(final ImXmppConnection.SendPacketListener listener,
                                 final UserInfoModel userInfoModel,
                                 final long msgId,
                                 final String token,
                                 final String filePath,
                                 final String domain,
                                 final MediaMessageListener mediaListener,
                                 final int source){
        // Dimensions are read again here because reUpload has no ImageInfo, and the message sent
        // later carries this size.
        File file = new File(filePath);
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filePath,options);
        int originWidth = options.outWidth;
        int originHeight = options.outHeight;
        final ImageInfo imageInfo = new ImageInfo(originWidth,originHeight);
        // When the file is missing and no listener was given, the call ends silently: nothing is
        // uploaded and nothing is reported.
        if(file.exists()) {
            if (PictureUtil.isGif(file)) {
                //文件是gif的上传后不需要压缩
                uploadGif(listener, userInfoModel, msgId, token, filePath, domain, mediaListener,source, imageInfo);
            } else {
                //否则进行压缩
                compressAndUpload(listener, userInfoModel, msgId, token, filePath, domain, mediaListener, source,imageInfo);
            }
        } else if (mediaListener!=null) {
            mediaListener.msgCallBack(1,msgId,0,"");
        }

    }

    public static void uploadGif(final ImXmppConnection.SendPacketListener listener,
                                 final UserInfoModel userInfoModel,
                                 final long msgId,
                                 final String token,
                                 final String filePath,
                                 final String domain,
                                 final MediaMessageListener mediaListener,final int source,final ImageInfo imageInfo){
        QiniuClientAPI.uploadToQNGif(filePath, token, new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse uploadResponse, Response response) {
                // A null response or a missing key is treated as a failed upload.
                if(uploadResponse==null||uploadResponse.getKey()==null){
                    if (mediaListener!=null)
                        mediaListener.msgCallBack(1,msgId,0,"");
                    return;
                }
                // The URL is the domain with the returned key appended directly, with no separator
                // added, so domain "d/" and key "k1" give "d/k1".
                String fileUrl = domain + uploadResponse.getKey();
                // The message goes out with the URL first, then the stored row is updated with
                // that URL and state 0, and only then is the listener notified.
                AllMessageHelper.sendMedia(msgId,userInfoModel, 101, "[image]", fileUrl, listener, source,imageInfo);
                MessageManager.getInstance().updateSendStateById(msgId, fileUrl, 0);
                if (mediaListener!=null)
                    mediaListener.msgCallBack(0, msgId, 0, fileUrl);
            }

            @Override
            public void failure(RetrofitError error) {
                //上传失败信号
                if (mediaListener!=null)
                    mediaListener.msgCallBack(1,msgId,0,"");
            }
        });
    }

    public static void compressAndUpload(final ImXmppConnection.SendPacketListener listener,
                                         final UserInfoModel userInfoModel,
                                         final long msgId,
                                         final String token,
                                         final String filePath,
                                         final String domain,
                                         final MediaMessageListener mediaListener,
                                         final int source,final ImageInfo imageInfo){
        // Compression target path under UserConstant.UPLOADTMP, named by the current time in
        // milliseconds with a .jpg suffix. It is deleted after either outcome.
        final String tmp = UserConstant.UPLOADTMP+"/"+System.currentTimeMillis()+".jpg";
        QiniuClientAPI.compressImgAndUploadToQN(tmp,filePath, token, new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse uploadResponse, Response response) {
                if(uploadResponse==null||uploadResponse.getKey()==null){
                    if (mediaListener!=null)
                        mediaListener.msgCallBack(1,msgId,0,"");
                    return;
                }
                String fileUrl = domain + uploadResponse.getKey();
                AllMessageHelper.sendMedia(msgId,userInfoModel, 101, "[image]", fileUrl, listener, source,imageInfo);
                MessageManager.getInstance().updateSendStateById(msgId, fileUrl, 0);
                if (mediaListener!=null)
                    mediaListener.msgCallBack(0,msgId,0,fileUrl);
                // Cleanup runs only after the send and the notification, and any error from it is
                // printed, so the success path still completes.
                try {
                    File ttmp = new File(tmp);
                    if(ttmp.exists()){
                        ttmp.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //上传失败信号
                if (mediaListener!=null)
                    mediaListener.msgCallBack(1,msgId,0,"");
                // File.delete returns false when the file is absent, so this path needs no
                // existence check.
                new File(tmp).delete();
            }
        });
    }

}
