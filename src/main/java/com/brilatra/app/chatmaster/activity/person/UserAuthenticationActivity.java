/*
 * Shows a checklist of four prerequisites for submitting authentication: an uploaded photo URL, a
 * complete profile, enough accumulated call time and filled auth info. The submit button is
 * enabled only when all four hold. onCreate first shows the default threshold, then requests the
 * system config; its reply replaces time and posts message 0 to handler, which redraws the tips,
 * the voice row and the button. onResume rereads shared preferences and the current user each
 * time, so changes made in the screens opened from here show up on return. submit sends the stored
 * auth fields behind a loading dialog and posts 1 (close the screen) or 2 (stay) from the network
 * callback.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.SystemConfigModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetSystemConfigResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserAuthenticationActivity extends BaseActivity {

	@Bind(R.id.photo_txt)
	TextView textPhoto;

	@Bind(R.id.person_txt)
	TextView personView;

	@Bind(R.id.voice_txt)
	TextView voiceTime;

	@Bind(R.id.title)
	TextView titleView;

	@Bind(R.id.submit)
	Button submitButton;

	@Bind(R.id.auth_txt)
	TextView authView;

	@Bind(R.id.time_texts)
	TextView timeView;
	/**
	 * Loading dialog shown by submit; handler and onDestroy dismiss it and set it back to null.
	 */
	private Dialog dialog;
	/**
	 * Call-time threshold, compared against the user's total call time in the same units; it
	 * starts at 30*60 = 1800 and is replaced by the configured authentication time.
	 */
	private int time = 30 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userauthentication_v2);
		// Shows the default threshold right away so the tips text is filled while the config
		// request is pending.
		timeView.setText(getString(R.string.auth_time_tips, AppUtil.getCostTime(time)));

		// 获取系统配置
		systemConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not just once, so statuses changed in the photo, auth info and
		// profile screens are refreshed after returning.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing loading dialog from outliving its activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initView() {
		titleView.setText(R.string.niulang_auth);
		titleView.setVisibility(View.VISIBLE);

		String url = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_HEAD_URL);
		if (!TextUtils.isEmpty(url)) {
			textPhoto.setText(R.string.uploaded);
			textPhoto.setTextColor(getResources().getColor(R.color.cm_text_hint));// 已上传
		} else {
			textPhoto.setText(R.string.unupload);
			textPhoto.setTextColor(getResources().getColor(R.color.cm_red));// 未上传
		}

		// hasNullInfo reporting true marks the profile row unfinished.
		if (UserConstant.getCurrentUserInfo().hasNullInfo()) {
			personView.setText(R.string.unfinish);
			personView.setTextColor(getResources().getColor(R.color.cm_red));
		} else {
			personView.setText(R.string.finished);
			personView.setTextColor(getResources().getColor(R.color.cm_text_hint));
		}

		// With time 1800, a total of 1200 shows unfinished and a total of 1800 shows finished.
		if (UserConstant.getCurrentUserInfo().getTotal_call_time() == 0 || UserConstant.getCurrentUserInfo().getTotal_call_time() < time) {
			voiceTime.setText(R.string.unfinish);
			voiceTime.setTextColor(getResources().getColor(R.color.cm_red));
		} else {
			voiceTime.setText(R.string.finished);
			voiceTime.setTextColor(getResources().getColor(R.color.cm_text_hint));
		}
		boolean isAuthInfo = SharedPreferenceUtil.getBoolean(this, SharedConstant.AUTH_INFO, false);
		if (!isAuthInfo) {
			authView.setText(R.string.unfinish);
			authView.setTextColor(getResources().getColor(R.color.cm_red));
		} else {
			authView.setText(R.string.finished);
			authView.setTextColor(getResources().getColor(R.color.cm_text_hint));
		}

		// The same four-part test is repeated in handler case 0; both copies have to change
		// together or the button state will differ between resume and config arrival.
		if (!TextUtils.isEmpty(url) && isAuthInfo   && ! UserConstant.getCurrentUserInfo().hasNullInfo()
				&& UserConstant.getCurrentUserInfo().getTotal_call_time() >= time) {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.cm_red_btn_bg);
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.cm_gray_disable);
		}
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	/**
	 * Each sub-screen is started without expecting a result; what it saves is picked up from
	 * shared preferences in initView on return.
	 */
	@OnClick(R.id.photo_view)
	public void toPhotoAuth() {
		Intent intent = new Intent(this, AuthPhotoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.auth_view)
	public void toAuthInfo() {
		Intent intent = new Intent(this, AuthInfoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.person_view)
	public void toUserInfo() {
		Intent intent = new Intent(this, EditMyInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@OnClick(R.id.submit)
	public void submit() {
		// All submitted values come from shared preferences filled by the other auth screens, not
		// from views on this screen.
		String nameStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_NAME);
		String phoneStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_PHONE);
		String qqStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_QQ);
		String idStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_ID);
		String aliStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_ALI);
		String authImageUrl = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_HEAD_URL);

		// Kept in the field so the handler can dismiss it when the request ends.
		dialog = DialogUtil.createLoadingDialog(this, getString(R.string.submit_auth));
		dialog.show();
		NetClientAPI.submitUserAuth(UserConstant.getCurrentUserInfo().getId(), nameStr, authImageUrl, phoneStr, qqStr, idStr, aliStr,
				new Callback<BaseResponse>() {

					@Override
					public void success(BaseResponse baseResponse, Response response) {
						// Code 0 means accepted. Message 1 closes the dialog and finishes the
						// screen, and IN_AUTN is set to true in preferences.
						if (baseResponse != null && baseResponse.getCode() == 0) {// 请求成功
							handler.sendEmptyMessage(1);
							ToastUtil.showToastShort(UserAuthenticationActivity.this, R.string.submit_auth_success);
							SharedPreferenceUtil.putBoolean(UserAuthenticationActivity.this, SharedConstant.IN_AUTN, true);
						} else {
							// A null body or a non-zero code shows the failure toast; message 2
							// only closes the dialog, so the user can try again.
							ToastUtil.showToastShort(UserAuthenticationActivity.this, R.string.submit_auth_fail);
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						ToastUtil.showToastShort(UserAuthenticationActivity.this, R.string.net_error);
						handler.sendEmptyMessage(2);
					}
				});
	}

	/** 获取系统配置 */
	private void systemConfig() {
		// Only a successful reply with code 0 changes time; on failure nothing happens and the
		// default threshold stays in use.
		NetClientAPI.getSystemConfig(UserConstant.getCurrentUserInfo().getId(), new Callback<GetSystemConfigResponse>() {

			@Override
			public void success(GetSystemConfigResponse getSystemConfigResponse, Response response) {
				if (getSystemConfigResponse != null && getSystemConfigResponse.getCode() == 0) {// 请求成功
					SystemConfigModel configModel = getSystemConfigResponse.getResult().getConfig();
					// The new threshold is read by initView on later resumes and by handler case 0
					// right after.
					time = configModel.getAuthentication_time();

					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * Created in a field initializer, so it is tied to the thread that builds the activity and
	 * runs all view updates there. Message 0 applies the config, 1 handles an accepted submission,
	 * 2 a failed one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 设置系统配置
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = null;
				}
				timeView.setText(getString(R.string.auth_time_tips, AppUtil.getCostTime(time)));
				
				// Unlike initView, there is no separate zero test here; only total < time counts
				// as unfinished.
				if (UserConstant.getCurrentUserInfo().getTotal_call_time() < time) {
					voiceTime.setText(R.string.unfinish);
					voiceTime.setTextColor(getResources().getColor(R.color.cm_red));
				} else {
					voiceTime.setText(R.string.finished);
					voiceTime.setTextColor(getResources().getColor(R.color.cm_text_hint));
				}
				voiceTime.invalidate();
				
				String url = SharedPreferenceUtil.getString(UserAuthenticationActivity.this, SharedConstant.AUTH_HEAD_URL);
				boolean isAuthInfo = SharedPreferenceUtil.getBoolean(UserAuthenticationActivity.this, SharedConstant.AUTH_INFO, false);
				if (!TextUtils.isEmpty(url) && isAuthInfo && !UserConstant.getCurrentUserInfo().hasNullInfo() && UserConstant.getCurrentUserInfo().getTotal_call_time() >= time) {
					submitButton.setEnabled(true);
					submitButton.setBackgroundResource(R.drawable.cm_red_btn_bg);
				} else {
					submitButton.setEnabled(false);
					submitButton.setBackgroundResource(R.drawable.cm_gray_disable);
				}
				break;

			case 1:// 请求成功
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = null;
				}
				// The dialog is dismissed before finishing so it is not left attached to a closing
				// window.
				finish();
				break;

			case 2:// 请求失败
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = null;
				}
				break;
			default:
				break;
			}
		};
	};
}
