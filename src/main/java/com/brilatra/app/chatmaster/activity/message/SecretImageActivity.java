/*
 * Lets the user set a viewing price on a chosen image and send it as a paid secret image, or shows
 * an image already sent, read-only. onCreate binds the views, then reads the recipient, local file
 * path, source and price from the launching intent. Tapping send checks the price, then runs a
 * chain of asynchronous calls: fetch a CDN token, upload the file as GIF or JPEG, then register
 * the paid image with the server. On success a result intent goes back to the caller and the
 * activity finishes; failures show a toast and post message 0 so the handler closes the shared
 * loading dialog.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.SendLuckyMoneyResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;
import com.brilatra.app.chatmaster.service.im.MediaMessageListener;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.PictureUtil;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class SecretImageActivity extends BaseActivity implements ImXmppConnection.SendPacketListener, MediaMessageListener {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.secret_money)
    EditText secretMoneys;
    @Bind(R.id.secret_big_image)
    ImageView secretBigImageRound;
    @Bind(R.id.send_secret_image)
    TextView sendSecretImage;

    String uri;
    /**
     * Local image path: loaded into the preview, uploaded, opened in the photo viewer and returned
     * in the result intent.
     */
    String filePaths;
    int source;
    UserInfoModel userInfoModel;
    String money;
    /**
     * Holds at most one loading dialog. It is replaced at the start of each upload and cleared by
     * closeLoadingDialog.
     */
    private Dialog loadingDailog;
    boolean isMeView=false;
    public static final int SEND_SECRET=211;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_secret_imge);
        // Binding must come first because initView and initData both use the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // The recipient; its id becomes the receiving side of the payment request in
        // sendSecretImage.
        userInfoModel = (UserInfoModel) getIntent().getSerializableExtra("userInfoModel");
        uri = getIntent().getStringExtra("uri");
        filePaths = getIntent().getStringExtra("filePath");
        // Falls back to 1000 when the intent has no source; the value is passed along the upload
        // chain.
        source = getIntent().getIntExtra("source", 1000);

        isMeView=getIntent().getBooleanExtra("isMeView",false);
        money=getIntent().getStringExtra("money");


        LogUtil.e("filePath==" + filePaths);
        // Loads the local file straight into the preview, whether it will be sent or has already
        // been sent.
        Glide.with(this).load(filePaths)
                .into(secretBigImageRound);

        // Viewing an already sent image: show the price read-only and hide the send button
        if (isMeView){
            secretMoneys.setText(money);
            secretMoneys.setEnabled(false);
            sendSecretImage.setVisibility(View.GONE);
            sendSecretImage.setEnabled(false);
        }

    }

    private void initView() {
        // The title shows the current user's nickname, not the recipient's.
        title.setText(UserConstant.getCurrentUserInfo().getNick_name());

        closeIme();

    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void closeLoadingDialog() {
        // Clearing the field after dismissing means a second call does nothing, for example when
        // both the success path and a handler message close the dialog.
        if (loadingDailog != null) {
            if (loadingDailog.isShowing()) {
                loadingDailog.dismiss();
            }
            loadingDailog = null;
        }
    }

    /**
     * First step of the send chain; the parameters are carried unchanged to the upload and payment
     * calls that follow.
     */
    public void getTokenAndUploadSecretImg(final ImXmppConnection.SendPacketListener listener, final String filePath, final UserInfoModel userInfoModel, final MediaMessageListener mediaListener, final int source, final String amount) {
        // With no network only a toast appears; no dialog has been shown yet, so there is nothing
        // to close.
        if (!AndUtil.isNetConnected(this)) {
            ToastUtil.showToastShort(this, R.string.net_error);
        } else {
            // Any earlier dialog is dismissed first, so a repeated tap does not leave an untracked
            // dialog on screen.
            closeLoadingDialog();
            loadingDailog = DialogUtil.createLoadingDialog(this, getString(R.string.uploading_pic));
            loadingDailog.show();
            NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
                @Override
                public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {

                    // Code 0 means the token request succeeded; the token authorizes the upload
                    // and the domain becomes the prefix of the final image URL.
                    if (getCdnTokenResponse.getCode() == 0) {
                        String token = getCdnTokenResponse.getResult().getToken();
                        String domain = getCdnTokenResponse.getResult().getDomain();
                        LogUtil.d("domain:" + domain);
                        uploaFileSecretImg(listener, userInfoModel, token, filePath, domain, mediaListener, source, amount);
                    } else {
                        ToastUtil.showToastShort(SecretImageActivity.this, R.string.net_error);
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtil.showToastShort(SecretImageActivity.this, R.string.net_error);
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Picks the upload route by file type. A missing file is reported with the same network error
     * toast, and the dialog is closed.
     */
    public void uploaFileSecretImg(final ImXmppConnection.SendPacketListener listener, final UserInfoModel userInfoModel, String token, String filePath, String domain, final MediaMessageListener mediaListener, int source, String amount) {
        File file = new File(filePath);
        if (file.exists()) {
            if (PictureUtil.isGif(file)) {
                uploadGifSecretImg(listener, userInfoModel, token, filePath, domain, mediaListener, source, amount);
            } else {
                compressAndUploadSecretImg(listener, userInfoModel, token, filePath, domain, mediaListener, source, amount);
            }
        } else {
            ToastUtil.showToastShort(SecretImageActivity.this, R.string.net_error);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Uploads the GIF unchanged. The image URL is the domain followed directly by the returned
     * key, with no separator added between them.
     */
    public void uploadGifSecretImg(final ImXmppConnection.SendPacketListener listener, final UserInfoModel userInfoModel, String token, String filePath, final String domain, final MediaMessageListener mediaListener, final int source, final String amount) {
        QiniuClientAPI.uploadToQNGif(filePath, token, new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse obj, Response response) {

                if (obj != null && obj.getKey() != null) {
                    String tmp = domain + obj.getKey();
                    sendSecretImage(listener, amount, tmp, "", userInfoModel, source);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(SecretImageActivity.this, R.string.net_error);
                handler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * The file is sent as it is, labeled image/jpeg; the temporary path is named after the current
     * millisecond time.
     */
    public void compressAndUploadSecretImg(final ImXmppConnection.SendPacketListener listener, final UserInfoModel userInfoModel, String token, String filePath, final String domain, final MediaMessageListener mediaListener, final int source, final String amount) {
        final String tmp = UserConstant.UPLOADTMP + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        TypedFile typedFile = new TypedFile("image/jpeg", file);
        QiniuClientAPI.uploadFileToQN(typedFile, token, new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse obj, Response response) {
                if (obj != null && obj.getKey() != null) {
                    String ff = domain + obj.getKey();
                    sendSecretImage(listener, amount, ff, "", userInfoModel, source);

                    // If a file exists at the temporary path, its deletion is scheduled for JVM
                    // exit. An error here is only logged and does not affect the request already
                    // sent.
                    try {
                        File ttmp = new File(tmp);
                        if (ttmp.exists()) {
                            ttmp.deleteOnExit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(SecretImageActivity.this, R.string.net_error);
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Registers the paid image with the server: sender id, recipient id, price as an int, image
     * URL and a message, which both callers pass as empty.
     */
    public void sendSecretImage(final ImXmppConnection.SendPacketListener listener, final String secretMoney, final String fileUrl, String message, final UserInfoModel userInfoModel, int source) {

        // secretMoney reaches here from sendSecret already reduced to plain integer text, such as
        // "7" for input "007".
        NetClientAPI.sendSecretImageMoney(UserConstant.getCurrentUserInfo().getId(), userInfoModel.getId(), Integer.parseInt(secretMoney), fileUrl, message, new Callback<SendLuckyMoneyResponse>() {
            @Override
            public void success(SendLuckyMoneyResponse sendLuckyMoneyResponse, Response response) {
                if (sendLuckyMoneyResponse != null) {
                    if (sendLuckyMoneyResponse.getCode() == 0) {
                        // The server's id for this paid item goes back to the caller as "bonusId",
                        // together with the price, remote URL and local path.
                        String bonusId = sendLuckyMoneyResponse.getResult().getLucky_id();
                        Intent intent=new Intent();
                        intent.putExtra("bonusId",bonusId);

                        intent.putExtra("secretMoney",secretMoney);
                        intent.putExtra("fileUrl",fileUrl);
                        intent.putExtra("filePaths",filePaths);
                        setResult(RESULT_OK,intent);
                        closeLoadingDialog();
                        // The return skips the handler message below, because the dialog is
                        // already closed and the activity is finishing.
                        finish();

                        return;
                    } else {
                        ToastUtil.showToastShort(SecretImageActivity.this, sendLuckyMoneyResponse.getReason());
                    }
                }
                // Reached when the body is null or the code is nonzero; in the nonzero case the
                // server's reason has already been shown as a toast.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(SecretImageActivity.this, R.string.net_error);
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void send(long msgId, boolean result, org.jivesoftware.smack.packet.Message message) {

    }

    @Override
    public void delayUpdate(Long msgId) {

    }

    @Override
    public void msgCallBack(int type, long msgId, int state, String url) {

    }

    /**
     * Hides the soft keyboard for the price field and removes its focus, so the screen opens
     * without the keyboard raised.
     */
    private void closeIme() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(secretMoneys.getWindowToken(), 0);
        secretMoneys.clearFocus();
    }

    @OnClick(R.id.secret_big_image)
    public void secretBigImage() {
        // Opens the local file in the full-screen photo viewer.
        jumpToViewPhotos(filePaths);

    }

    @OnClick(R.id.send_secret_image)
    public void sendSecret() {
        // An empty or blank price shows a prompt and uploads nothing.
        String secretMoney = secretMoneys.getText().toString().trim();
        if (!TextUtils.isEmpty(secretMoney)) {
            try {
                // Parsing normalizes the text, so "012" becomes "12". Input that does not parse,
                // such as "12a" or a number too large for int, becomes "0" and the send still goes
                // ahead.
                int money = Integer.parseInt(secretMoney);
                secretMoney = String.valueOf(money);
            } catch (Exception e) {
                e.printStackTrace();
                secretMoney = "0";
            }
            // The activity passes itself as both listener arguments.
            getTokenAndUploadSecretImg(this, filePaths, userInfoModel, this, source, secretMoney);
        } else {
            ToastUtil.showToastShort(this, getString(R.string.set_view_money));
        }
    }

    private void jumpToViewPhotos(String filePaths) {
        Intent intent = new Intent(this, ViewPhotosActivity.class);
        ArrayList<String> ll = new ArrayList<String>();
        ll.add(filePaths);
        // The viewer receives a one-item list under "photos".
        intent.putStringArrayListExtra("photos", ll);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the view fields so the activity no longer refers
        // to them.
        ButterKnife.unbind(this);
    }

    // Message 0 closes the loading dialog
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Other message codes are ignored.
            switch (msg.what) {
                case 0:
                    closeLoadingDialog();
                    break;
                default:
                    break;

            }
        }
    };
}
