/*
 * Shows the logged-in user's profile header and routes taps on its rows to other screens,
 * recording an analytics event through TCAgent first. Views are bound on creation and refilled
 * from UserConstant on every resume. A second path replaces the avatar: a camera or album result
 * arriving in onActivityResult is sent to a crop screen with request code 13, and the cropped file
 * is uploaded once a CDN token has been fetched. Because outUri must survive from the start of the
 * crop to its result, it is saved in instance state.
 */
package com.brilatra.app.chatmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.activity.person.MyWalletActivity;
import com.brilatra.app.chatmaster.activity.person.TroubleFreeActivity;
import com.brilatra.app.chatmaster.activity.person.VoicePriceActivity;
import com.brilatra.app.chatmaster.activity.setting.MissionActivity;
import com.brilatra.app.chatmaster.activity.setting.MySettingActivity;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class MeFragment extends BaseFragment {

    @Bind(R.id.nick_name)
    TextView nameText;//    昵称
    @Bind(R.id.head_image)
    RoundRectImageView headImage;//  头像
    @Bind(R.id.app_code)
    TextView appCode;//    id
    @Bind(R.id.perfection_degree)
    TextView perfectDegree;//资料完善度
    /**
     * Source image of a camera capture. It is read when an OPEN_CAMERA result arrives and is
     * carried through saved instance state.
     */
    Uri imageUri;
    /**
     * Image being cropped, taken either from imageUri or from the album result's data.
     */
    Uri uri = null;
    /**
     * Destination of the crop. Its path is uploaded when request 13 returns, so it has to be set
     * before the crop starts.
     */
    Uri outUri;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the root of fragment_me are not
        // resolved against a container.
        view = inflater.inflate(R.layout.fragment_me, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the current user on each resume, so the name, avatar, id and completeness
        // reflect whatever UserConstant holds when the fragment returns to the front.
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewStateRestored.
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("outUri", outUri);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A saved value only fills a field that is still null, so a Uri already set on this
        // instance is kept.
        if (savedInstanceState != null && outUri == null)
            outUri = savedInstanceState.getParcelable("outUri");
        if (savedInstanceState != null && imageUri == null)
            imageUri = savedInstanceState.getParcelable("imageUri");
    }
//    当前登录用户数据
    private void initView() {

        // With no logged-in user, the views keep their inflated content.
        if (UserConstant.getCurrentUserInfo() == null)
            return;
        headImage.setRectAdius(10);
        nameText.setText(UserConstant.getCurrentUserInfo().getNick_name());
        appCode.setText(getString(R.string.appcode_is, "" + UserConstant.getCurrentUserInfo().getId()));
        // A null avatar shows the bundled placeholder instead of loading a URL.
        Glide.with(this).load(UserConstant.getCurrentUserInfo().getAvatar() == null ? R.mipmap.kd_general_headportrait_140_140 : UserConstant.getCurrentUserInfo().getAvatar()).into(headImage);
        // The percent sign is appended after formatting. A percent of 80 gives the perfect_degree
        // text with 80 in its slot, followed by %.
        perfectDegree.setText(getString(R.string.perfect_degree, "" + UserConstant.getCurrentUserInfo().getPercent()) + "%");
    }

    @OnClick(R.id.user_info)
    public void editMyInfo() {
        TCAgent.onEvent(getActivity(), "me_editinfo");
        ActivityHelper.toMyUserInfoActivity(getActivity(), UserConstant.getCurrentUserInfo());
    }
//    我的钱包
    @OnClick(R.id.my_wallet)
    public void toMyWallet() {
        TCAgent.onEvent(getActivity(), "me_wallet");
        Intent intent = new Intent(getActivity(), MyWalletActivity.class);
        startActivity(intent);
    }
//    我的设置
    @OnClick(R.id.my_setting)
    public void toMySetting() {
        TCAgent.onEvent(getActivity(), "me_tosetting");
        Intent intent = new Intent(getActivity(), MySettingActivity.class);
        startActivity(intent);
    }
//    我的任务
    @OnClick(R.id.mission)
    public void toMyMission() {
        TCAgent.onEvent(getActivity(), "me_tomission");
        Intent intent = new Intent(getActivity(), MissionActivity.class);
        startActivity(intent);
    }
//    我的语音设置
    @OnClick(R.id.my_voicesetting)
    public void toMyVoiceSetting() {
        TCAgent.onEvent(getActivity(), "me_tovoicesetting");
        Intent intent = new Intent(getActivity(), TroubleFreeActivity.class);
        startActivity(intent);
    }
//    我的语音价格
    @OnClick(R.id.my_money)
    public void toVoicePrice() {
        TCAgent.onEvent(getActivity(), "me_myprice");
        Intent intent = new Intent(getActivity(), VoicePriceActivity.class);
        startActivity(intent);
    }

    /**
     * Two network steps are chained by callbacks. The CDN token request must succeed with code 0
     * before uploaFile runs with that token; any other code, or a network failure, ends the chain
     * with nothing shown.
     */
    public void getTokenAndUpload(final String filePath) {
        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                if (getCdnTokenResponse.getCode() == 0) {
                    String token = getCdnTokenResponse.getResult().getToken();
                    String domain = getCdnTokenResponse.getResult().getDomain();
                    LogUtil.d("domain:" + domain);
                    // The domain is only logged; the upload needs just the token and the local
                    // path.
                    uploaFile(token, filePath, domain);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void uploaFile(String token, String filePath, String domain) {
        LogUtil.d("filepath:" + filePath);
        File file = new File(filePath);
        // The file is sent as image/jpeg whatever its content, and the upload response is only
        // logged.
        TypedFile typedFile = new TypedFile("image/jpeg", file);

        QiniuClientAPI.uploadFileToQN(typedFile, token, new Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse uploadFileResponse, Response response) {
                LogUtil.d("response:" + response.toString());
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

//    浏览头像
    @OnClick(R.id.head_image)
    public void headImage() {
        // The viewer gets a one-item list holding the current avatar URL and opens at position 0.
        ArrayList<String> list = new ArrayList<>();
        list.add(UserConstant.getCurrentUserInfo().getAvatar());
        Intent intent = new Intent(getActivity(), ViewPhotosActivity.class);
        intent.putStringArrayListExtra("photos", list);
        intent.putExtra("position", 0);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("resultCode:" + resultCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A camera or album result starts a crop from uri into a fresh outUri, passing 13
                // as the request code that is handled below.
                case CameraUtil.OPEN_CAMERA:
                    uri = imageUri;
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;
                case CameraUtil.OPEN_ALBUM:
                    // For the album, the picked image's Uri comes from the result intent itself.
                    uri = data.getData();
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
                    break;
                case 13:
                    // Request 13 means the crop has finished. outUri is the file it wrote, and its
                    // path goes to the upload chain.
                    String outPath = outUri.getPath();
                    getTokenAndUpload(outPath);
                    break;
                default:
                    break;
            }
        }


    }
}
