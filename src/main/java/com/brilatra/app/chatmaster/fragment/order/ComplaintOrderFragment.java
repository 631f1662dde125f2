/*
 * Drives a report screen whose grid shows the current user's photos, copied into userInfoModel,
 * plus a trailing null slot while there are fewer than eight. When calllImage is invoked, the
 * index is recorded and a dialog offers four actions: set it as avatar, delete it, or take a new
 * image from the camera or the album. A new image returns through onActivityResult and goes
 * through a crop step. A CDN token is then fetched and the file uploaded, and the returned URL
 * replaces or appends the photo at imagePosition. Deletions and upload results post handler
 * message 0, which restores the slot, resizes the grid and refreshes the adapter.
 */
package com.brilatra.app.chatmaster.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.FullyGridLayoutManager;
import com.android.app.core.widget.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.UserInfoImageAdapter;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * @描述: 举报
 */
public class ComplaintOrderFragment extends BaseFragment implements UserInfoImageAdapter.ImageCallBack {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.more)
    TextView more;

    @Bind(R.id.complaint_reason)
    EditText complaintReason;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.complaint_tips_qq)
    TextView complaintTipsQq;

    /**
     * List handed to the adapter. It holds the photo URLs and may end with a null slot whose index
     * is where an upload appends a new photo. It must stay aligned by index with
     * userInfoModel.getPhoto().
     */
    private List<String> imageList = new ArrayList<>();
    private FullyGridLayoutManager gridLayoutManager;
    private UserInfoImageAdapter imageAdapter;
    /**
     * Grid column count, also passed to the item decoration so the spacing matches the columns.
     */
    private int spanCount = 4;
    /**
     * 4dp gap converted to pixels when the fragment instance is created, so
     * MyApplication.appContext must already be set.
     */
    private int spacing = AndUtil.dip2px(MyApplication.appContext, 4);
    private UserInfoModel userInfoModel;
    /**
     * Index last passed to calllImage. Dialog actions and the later asynchronous upload result
     * both use this field, so a new tap before an upload finishes changes where that upload lands.
     */
    private int imagePosition = 0;
    /**
     * Photo cap: at eight photos checkAdd appends no null slot.
     */
    private final int TOTAL_SIZE = 8;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_complaint_order, container, false);
        ButterKnife.bind(this, view);
        // Restored because the camera or crop activity may return to a recreated fragment, and
        // onActivityResult needs both Uris.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            outUri = savedInstanceState.getParcelable("outUri");
        }
        initView();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("outUri", outUri);
    }

    private void initView() {
        title.setText(R.string.report_complaints);
        //提交
        more.setText(R.string.submit);
        more.setVisibility(View.VISIBLE);

        initData();
    }

    private void initData() {

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);
        gridLayoutManager = new FullyGridLayoutManager(getActivity(), spanCount);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter = new UserInfoImageAdapter(getActivity(), imageList,
                this);

        //信息图片展示
        imageAdapter.setIsViewImage(false);

        recyclerView.setAdapter(imageAdapter);

        //UserInfoModel
        userInfoModel = new Gson().fromJson(UserConstant.getCurrentUserInfo().toJson(), UserInfoModel.class);
        LogUtil.e("userInfoModel===" + userInfoModel.toString());
        // The list is cleared first so a repeated initData does not duplicate photos. checkAdd
        // then adds the null slot if there is room.
        imageList.clear();
        imageList.addAll(userInfoModel.getPhoto());
        checkAdd();
        //设置imagelayou
        int recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px(MyApplication.appContext, 25)) / 4;
        if (imageList.size() == 0) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(params);
        } else if (imageList.size() < 5) {
            recyclerViewHeight = recyclerViewHeight + AndUtil.dip2px(MyApplication.appContext, 5);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = recyclerViewHeight;
            recyclerView.setLayoutParams(params);
        } else if (imageList.size() < 9) {
            recyclerViewHeight = recyclerViewHeight * 2 + AndUtil.dip2px(MyApplication.appContext, 5);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = recyclerViewHeight;
            recyclerView.setLayoutParams(params);
        }

        imageAdapter.notifyDataSetChanged();
    }

    //多余的TOTAL_SIZE 不添加
    private void checkAdd() {
        // A slot is appended only when there are fewer than eight photos and imageList has no slot
        // yet, meaning both lists are the same size. Example: photos [a,b,c] with list [a,b,c]
        // becomes [a,b,c,null]. A second call does nothing because the sizes now differ.
        if (userInfoModel.getPhoto().size() < TOTAL_SIZE) {

            if (imageList.size() == userInfoModel.getPhoto().size()) {
                imageList.add(null);
            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().finish();
    }

    /**
     * 提交
     */
    @OnClick(R.id.more)
    public void more() {
        ToastUtil.showToastShort(getActivity(), R.string.submiting);
    }

    public void editImage(int imagePosition) {

        UIDialogUtil.showAlbumCameraDialog(getActivity(), new UIDialogUtil.DialogCallback() {

            @Override
            public void call(View v, Object content) {
                // The dialog reports its choice as content, cast to int. In dealImage, 0 sets the
                // avatar, 1 deletes, 2 opens the camera and 3 the album; other values do nothing.
                int p = (int) content;
                LogUtil.e("p====" + p);
                dealImage(p);
            }
        });
    }

    private void dealImage(int p) {
        LogUtil.e("p====" + p);

        switch (p) {
            case 0:
                // Acts only on a real photo. On the null slot, imagePosition equals the photo
                // count and nothing happens.
                if (imagePosition <= userInfoModel.getPhoto().size() - 1) {
                    userInfoModel.setAvatar(userInfoModel.getPhoto().get(imagePosition));
                }
                break;
            case 1:
                if (imagePosition <= userInfoModel.getPhoto().size() - 1) {
                    // The last remaining photo cannot be deleted. A toast is shown and break
                    // leaves the switch.
                    if (userInfoModel.getPhoto().size() == 1) {
                        ToastUtil.showToastShort(getActivity(), R.string.leave_onepic);
                        break;
                    }
                    // Both lists are trimmed at the same index to stay aligned. Example: photos
                    // [a,b,c] with list [a,b,c,null], deleting index 1, gives [a,c] and
                    // [a,c,null], so checkAdd adds nothing.
                    userInfoModel.getPhoto().remove(imagePosition);
                    imageList.remove(imagePosition);
                    checkAdd();
                    imageAdapter.notifyDataSetChanged();
                    // Message 0 resizes the grid for the new count and refreshes the adapter
                    // again.
                    handler.sendEmptyMessage(0);

                }
                break;
            case 2:
                //打开相机
                imageUri = CameraUtil.startCamera(getActivity());

                break;
            case 3:
                // The chosen image comes back later as data.getData() in onActivityResult.
                CameraUtil.startAlbum(getActivity());
                //打开相册
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment. Network callbacks post message 0 here to redo the layout and refresh
     * the grid.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    checkAdd();
                    // After onDestroyView the bound fields are null, so resizing is skipped.
                    if (recyclerView == null) {
                        break;
                    }
                    // Same row height as initData, extended to four rows. Example with a 251px row
                    // and a 15px gap: 9 to 12 items give 3 * 251 + 2 * 15 = 783px, and 13 to 16
                    // give 4 * 251 + 3 * 15 = 1049px.
                    int recyclerViewHeight = (AndUtil.getScreenMetrics(MyApplication.appContext).x - AndUtil.dip2px(MyApplication.appContext, 25)) / 4;
                    if (imageList.size() == 0) {
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.setLayoutParams(params);
                    } else if (imageList.size() < 5) {
                        recyclerViewHeight = recyclerViewHeight + AndUtil.dip2px(MyApplication.appContext, 5);
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = recyclerViewHeight;
                        recyclerView.setLayoutParams(params);
                    } else if (imageList.size() < 9) {
                        recyclerViewHeight = recyclerViewHeight * 2 + AndUtil.dip2px(MyApplication.appContext, 5);
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = recyclerViewHeight;
                        recyclerView.setLayoutParams(params);
                    } else if (imageList.size() < 13) {
                        recyclerViewHeight = recyclerViewHeight * 3 + AndUtil.dip2px(MyApplication.appContext, 5) * 2;
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = recyclerViewHeight;
                        recyclerView.setLayoutParams(params);
                    } else if (imageList.size() < 17) {
                        recyclerViewHeight = recyclerViewHeight * 4 + AndUtil.dip2px(MyApplication.appContext, 5) * 3;
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = recyclerViewHeight;
                        recyclerView.setLayoutParams(params);
                    }

                    LogUtil.e("imageList.size()====" + imageList.size());

                    for (int i = 0; i < imageList.size(); i++) {
                        if (null == imageList.get(i)) {
                            LogUtil.e("i======" + "null");
                        } else {
                            LogUtil.e("i======" + imageList.get(i).toString());
                        }

                    }

                    imageAdapter.notifyDataSetChanged();

                    break;
                case 1:
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * imageUri is the camera target and outUri the crop output whose path is uploaded. Both are
     * kept across recreation by onSaveInstanceState.
     */
    Uri imageUri;
    Uri outUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("result code ====:" + resultCode);
        LogUtil.e("request code ====:" + requestCode);

        // Results other than RESULT_OK are ignored and the grid stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CameraUtil.OPEN_CAMERA: //相机
                    // Camera and album results are both cropped into a new outUri, with request
                    // code 13 so the crop result reaches the case below.
                    uri = imageUri;
                    outUri = CameraUtil.getOutputStringUri();
                    CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);

                    break;
                case CameraUtil.OPEN_ALBUM: //相册
                    // For an album pick, the source comes from the returned intent rather than
                    // imageUri.
                    uri = data.getData();
                    outUri = CameraUtil.getOutputStringUri();

                    LogUtil.e("CameraUtil.OPEN_ALBUM:=============");
                    LogUtil.e("uri======" + uri);
                    LogUtil.e("outUri======" + outUri);

                    CameraUtil.cropImageUri(getActivity(), uri, outUri, 500, 500, 13);

                    break;
                case 13: //裁剪
                    LogUtil.e("CameraUtil.OPEN_CROP:=============");
                    LogUtil.e("uri======" + uri);
                    LogUtil.e("outUri======" + outUri);

                    // Uploads the cropped file from its local path. This depends on outUri still
                    // holding the crop target.
                    String path = outUri.getPath(); //图片得路径
                    getTokenAndUpload(path);  //上传七牛

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Source image of the crop currently in progress.
     */
    Uri uri = null;

    /**
     * The token is fetched first because uploaFile needs it. A non-zero code shows a failure
     * toast, while a network failure only posts message 0 with no toast. Both paths refresh the
     * grid.
     */
    public void getTokenAndUpload(final String filePath) {

        NetClientAPI.getCDNToken(new retrofit.Callback<GetCdnTokenResponse>() {

            @Override
            public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
                if (getCdnTokenResponse.getCode() == 0) {
                    String token = getCdnTokenResponse.getResult().getToken();
                    final String domain = getCdnTokenResponse.getResult().getDomain();
                    LogUtil.d("domain:" + domain);
                    uploaFile(token, filePath, domain);
                } else {
                    handler.sendEmptyMessage(0);
                    ToastUtil.showToastShort(getActivity(), R.string.upload_fail);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessage(0);
            }

        });

    }

    /**
     * 七牛上传图片
     *
     * @param token
     * @param filePath
     * @param domain
     */
    public void uploaFile(String token, String filePath, final String domain) {
        File file = new File(filePath);
        // The file is always sent as image/jpeg.
        TypedFile typedFile = new TypedFile("image/jpeg", file);
        QiniuClientAPI.uploadFileToQN(typedFile, token, new retrofit.Callback<UploadFileResponse>() {
            @Override
            public void success(UploadFileResponse obj, Response response) {
                // A missing response or key counts as a failure.
                if (obj != null && obj.getKey() != null) {
                    // Domain and key are joined with no separator, so domain must already end with
                    // any separator it needs.
                    String filePath = domain + obj.getKey();
                    // An index past the last photo means the null slot was chosen, so the photo is
                    // appended; otherwise the existing photo is replaced. Example: seven photos
                    // with the slot at 7, add makes eight and imageList.set(7) fills the slot.
                    // checkAdd then adds no slot because the cap is reached.
                    if (imagePosition > userInfoModel.getPhoto().size() - 1) {
                        userInfoModel.getPhoto().add(filePath);
                    } else {
                        userInfoModel.getPhoto().set(imagePosition, filePath);
                    }
                    imageList.set(imagePosition, filePath);
                    checkAdd();
                    ToastUtil.showToastShort(getActivity(), R.string.upload_success);
                } else {
                    ToastUtil.showToastShort(getActivity(), R.string.upload_fail);
                }
                // Posted on both branches so the grid is resized and refreshed either way.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToastShort(getActivity(), R.string.upload_fail);
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public int calllImage(int position) {

        // Stored before the dialog opens because dealImage and the upload callbacks read the
        // field. The method always returns 0.
        imagePosition = position;

        editImage(imagePosition);
        return 0;
    }


}
