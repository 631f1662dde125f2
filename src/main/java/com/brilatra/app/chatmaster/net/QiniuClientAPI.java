/*
 * Uploads files as multipart POSTs to one endpoint through a Retrofit service that a static block
 * builds once. Each public method wraps a file as a TypedFile with a fixed MIME type and sends it
 * together with a token, and the result comes back through the caller's callback. Two of the
 * methods first shrink the picture into a temporary file and upload that file instead of the
 * original. The host comes from a system property, with a default.
 */
package com.brilatra.app.chatmaster.net;

import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.util.PictureUtil;

import java.io.File;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public class QiniuClientAPI {

    private static QiniuService qiniuService;
    /**
     * Read once when the class loads, so setting the chatmaster.upload.host property afterwards
     * has no effect.
     */
    private static final String qiniuHost = System.getProperty("chatmaster.upload.host", "https://upload.qiniu.com");

    public interface QiniuService{
        /**
         * Posts to the endpoint root with the file and the token as separate named parts; in
         * Retrofit 1, a void return with a Callback parameter makes the call asynchronous.
         */
        @Multipart
        @POST("/")
        void uploadFile(@Part("file") TypedFile image,
                        @Part("token") String token, Callback<UploadFileResponse> qiniuResponse);
    }

    static {
        // Static initializers run in source order, so qiniuHost is already assigned when this
        // block runs; request logging is switched off.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(qiniuHost)
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        qiniuService = restAdapter.create(QiniuService.class);
    }

    public static void uploadFileToQN(TypedFile image, String token,
                                      Callback<UploadFileResponse> qiniuResponse){
        qiniuService.uploadFile(image, token, qiniuResponse);
    }

    /**
     * Behaves the same as uploadFileToQN and forwards its arguments unchanged.
     */
    public static void uploadFileToQN1(TypedFile image, String token,
                                       Callback<UploadFileResponse> qiniuResponse){
        qiniuService.uploadFile(image, token, qiniuResponse);
    }

    /**
     * 把图片压缩到临时文件后再上传
     * @param picPath
     * @param tmpPicPath
     * @param token
     * @param qiniuResponse
     */
    public static void uploadFileResizeToQN(String picPath, String tmpPicPath, String token, Callback<UploadFileResponse> qiniuResponse) {

        // The shrunk image has to be written to tmpPicPath first, because only that path is
        // uploaded, never picPath.
        PictureUtil.getSmallBitmap(picPath, tmpPicPath);
        File file = new File(tmpPicPath);

        // Always labelled image/jpeg, whatever the format of the source picture.
        TypedFile image = new TypedFile("image/jpeg", file);
        qiniuService.uploadFile(image, token, qiniuResponse);
    }

    /**
     * 一般的不做压缩 jpeg
     * @param path
     * @param token
     */
    public static void uploadToQN(String path, String token, Callback<UploadFileResponse> qiniuResponse) {
        File file = new File(path);
        TypedFile image = new TypedFile("image/jpeg", file);
        qiniuService.uploadFile(image, token, qiniuResponse);
    }

    /**
     * 一般的不做压缩 gif
     * @param path
     * @param token
     */
    public static void uploadToQNGif(String path, String token, Callback<UploadFileResponse> qiniuResponse){

        File file = new File(path);
        // The file is sent as image/gif with no resizing, so its bytes, including any animation
        // frames, go up unchanged.
        TypedFile image = new TypedFile("image/gif", file);
        qiniuService.uploadFile(image, token, qiniuResponse);
    }

    /**
     * 压缩到临时文件后再上传
     * @param tmpPicPath
     * @param picPath
     * @param token
     * @param qiniuResponse
     */
    public static void compressImgAndUploadToQN(String tmpPicPath, String picPath, String
            token,
             Callback<UploadFileResponse> qiniuResponse){
        // The argument order differs from uploadFileResizeToQN: here the temporary path comes
        // first and the source path second, so swapping them would overwrite the source picture.
        PictureUtil.getSmallBitmap(picPath, tmpPicPath);
        File file = new File(tmpPicPath);
        TypedFile image = new TypedFile("image/jpeg", file);
        qiniuService.uploadFile(image, token, qiniuResponse);
    }

}
