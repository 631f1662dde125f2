/*
 * Lets the user capture a verification photo, crop it, upload it and save the resulting URL with
 * the user profile. addImageView starts the camera. onActivityResult then crops the capture or
 * album pick to 500 by 500, and on the crop result calls getTokenAndUpload. That method fetches a
 * token and domain, and uploaFile stores the photo and builds its URL. The handler then hides the
 * loading dialog and shows the new image. Once a URL exists, submit sends the current user info to
 * the server.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;
import com.brilatra.app.chatmaster.util.CameraUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 认证上传头像
 *
 */
public class AuthPhotoActivity extends BaseActivity {

	@Bind(R.id.title)
	TextView titleView;

	@Bind(R.id.photo)
	RoundRectImageView imageView;

	@Bind(R.id.add_photo)
	RoundRectImageView addImageView;

	/**
	 * Side length in pixels of both square image views. It is computed once in onCreate and
	 * applied in initView.
	 */
	private int width;
	Uri uri = null;
	Uri imageUri;
	/**
	 * Crop output location. The request-13 branch reads the upload path from it, so it is saved
	 * across recreation.
	 */
	Uri outUri;
	/**
	 * URL of the uploaded photo. It starts from AUTH_HEAD_URL, is replaced after a successful
	 * upload, and must be non-empty before submit does anything.
	 */
	private String authImageUrl;
	private Dialog loadingDialog;
	/**
	 * Runs on the main thread. Any message closes the loading dialog. Message 0 also reloads the
	 * auth photo into addImageView when a URL is known and the screen is not closing. Upload callbacks
	 * send 0 after a successful upload, on a refused token or upload and on network failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			switch (msg.what) {
			case 0:
				if (!TextUtils.isEmpty(authImageUrl) && !isFinishing()) {
					Glide.with(AuthPhotoActivity.this).load(authImageUrl).into(addImageView);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authphoto);
		titleView.setText(R.string.photo_confirm);
		// The width is the screen x minus AndUtil.dip2px(this, 60), halved. If x is 1080 and that
		// call returns 180, each view is (1080 - 180) / 2 = 450 pixels square.
		width = (AndUtil.getScreenMetrics(this).x - AndUtil.dip2px(this, 60)) / 2;
		imageView.setRectAdius(10);
		addImageView.setRectAdius(10);
		authImageUrl = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_HEAD_URL);
		// Restores the camera and crop URIs, since the activity can be recreated while the camera
		// or crop screen is in front.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
			outUri = savedInstanceState.getParcelable("outUri");
		}
		initView();
		if (!TextUtils.isEmpty(authImageUrl)) {
			Glide.with(AuthPhotoActivity.this).load(authImageUrl).into(addImageView);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both URIs are kept across recreation so the crop and upload steps in onActivityResult
		// can still find their files.
		outState.putParcelable("imageUri", imageUri);
		outState.putParcelable("outUri", outUri);
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	@OnClick(R.id.add_photo)
	public void addImageView() {
		imageUri = CameraUtil.startCamera(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void initView() {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = width;
		imageView.setLayoutParams(params);

		params = addImageView.getLayoutParams();
		params.width = width;
		params.height = width;
		addImageView.setLayoutParams(params);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, leaving the current photo and URL unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CameraUtil.OPEN_CAMERA:
				// 成功打开照相机---读取请求码为11的uri
				uri = imageUri;
				// 输出uri
				outUri = CameraUtil.getOutputStringUri();
				// 13 is the crop request code. It must match the case 13 branch below, which picks
				// up the cropped file.
				CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
				break;

			case CameraUtil.OPEN_ALBUM:
				// 成功打开相册---读取请求码为12的uri
				uri = data.getData();
				// 输出uri
				outUri = CameraUtil.getOutputStringUri();
				// Album results take the picked URI from the returned intent, then go through the
				// same crop step as camera captures.
				CameraUtil.cropImageUri(this, uri, outUri, 500, 500, 13);
				break;

			// The upload path comes from outUri, not from the returned intent. outUri therefore
			// has to be set by a branch above or restored from saved state.
			case 13:
				// 裁剪图片后要上传的图片文件
				String path = outUri.getPath();
				// 直接上传文件
				getTokenAndUpload(path);
				break;
			default:
				break;
			}
		}
	}

	@OnClick(R.id.next)
	public void submit() {
		if (!TextUtils.isEmpty(authImageUrl)) {
			// Sends the whole current user info, which uploaFile has already updated with the new
			// auth avatar URL.
			NetClientAPI.updateUserInfo(UserConstant.getCurrentUserInfo(), new Callback<LoginRegisterResponse>() {

				@Override
				public void success(LoginRegisterResponse loginRegisterResponse, Response response) {
					// Only code 0 stores the user info as JSON under login_user_info and closes
					// the screen. Any other code or a network failure leaves the user here to
					// retry.
					if (loginRegisterResponse.getCode() == 0) {
						SharedPreferenceUtil.putString(AuthPhotoActivity.this, "login_user_info", UserConstant.getCurrentUserInfo().toJson());
						finish();
					}
				}
 
				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
	}

	public void getTokenAndUpload(final String filePath) {
		// The handler dismisses this dialog. Every path through both network callbacks sends
		// message 0, so the dialog closes on success and on failure.
		loadingDialog = DialogUtil.createLoadingDialog(this, this.getString(R.string.uploading_pic));
		loadingDialog.show();

		NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
			@Override
			public void success(GetCdnTokenResponse getCdnTokenResponse, Response response) {
				// A non-zero code skips the upload. Message 0 then only closes the dialog and
				// reloads any earlier URL.
				if (getCdnTokenResponse.getCode() == 0) {
					String token = getCdnTokenResponse.getResult().getToken();
					String domain = getCdnTokenResponse.getResult().getDomain();
					LogUtil.d("domain:" + domain);
					uploaFile(token, filePath, domain);
				} else {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Uploads the file as image/jpeg using the given token. The URL is the domain followed
	 * directly by the returned key, so domain "d/" and key "k1" give "d/k1".
	 */
	public void uploaFile(String token, final String filePath, final String domain) {
		File file = new File(filePath);
		TypedFile typedFile = new TypedFile("image/jpeg", file);
		QiniuClientAPI.uploadFileToQN(typedFile, token, new Callback<UploadFileResponse>() {
			@Override
			public void success(UploadFileResponse obj, Response response) {
				if (obj != null && obj.getKey() != null) {
					// authImageUrl is set before message 0 is sent so the handler loads the new
					// image. The user info change is what submit sends later.
					authImageUrl = domain + obj.getKey();
					UserConstant.getCurrentUserInfo().setAuthAvatar(authImageUrl);
					
					handler.sendEmptyMessage(0);
					// Also stored under AUTH_HEAD_URL so onCreate shows this photo the next time
					// the screen opens.
					SharedPreferenceUtil.putString(AuthPhotoActivity.this, SharedConstant.AUTH_HEAD_URL, authImageUrl);
				} else {
					// A missing response or key keeps the previous URL, and the message only
					// closes the dialog.
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				handler.sendEmptyMessage(0);
			}
		});
	}

}
