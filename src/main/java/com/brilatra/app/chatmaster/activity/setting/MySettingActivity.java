/*
 * Shows the user's settings screen and routes each row to its task: opening password, feedback,
 * blacklist, help or verification screens, clearing the file cache, and logging out. The
 * verification label and the verification row both branch on the current user's is_vip value and
 * the IN_AUTN preference flag, so the two must stay in step. Work finished off the UI thread,
 * meaning the cache deletion and a server refresh of the user, reports back through the handler
 * with message codes 10101 and 10102. The loading dialog field is shared by cache clearing, the
 * handler and onDestroy.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.SplashActivity;
import com.brilatra.app.chatmaster.activity.person.AuthMainActivity;
import com.brilatra.app.chatmaster.activity.person.VoicePriceActivity;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 * 我的设置
 *
 */
public class MySettingActivity extends BaseActivity {

	@Bind(R.id.title)
	TextView titleView ;

	// 是否认证
	@Bind(R.id.is_auth)
	TextView isAuthView ;

	/**
	 * Holds the cache-clearing progress dialog; null whenever no dialog is open.
	 */
	Dialog loadingDialog ;
	/**
	 * Created on the thread that builds the activity, so the worker thread and the network
	 * callback use it to run UI updates on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// 清除缓存
				case 10101:
					// Dismisses and drops the progress dialog before confirming, so a later clear
					// starts from a null field.
					if (loadingDialog != null) {
						if(loadingDialog.isShowing())
							loadingDialog.dismiss();
						loadingDialog = null;
					}

					ToastUtil.showToastShort(MyApplication.appContext, R.string.cache_delete);

					break ;
				// 更新用户认证信息
				case 10102:
					initAuth();
					break ;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initView();
		loadDataOrNot();
	}


	/**
	 * 这里刷新用户信息
	 * */
	private void loadDataOrNot(){
		// A negative is_vip is shown as already verified, so only users with 0 or more are
		// refreshed from the server, e.g. -1 skips the request while 0 sends it.
		if(UserConstant.getCurrentUserInfo().getIs_vip()>=0) {
			loadUserInfo();
		}
	}

	private void loadUserInfo(){
		NetClientAPI.getUser(UserConstant.getCurrentUserInfo().getId(), new Callback<UserGetResponse>() {
			@Override
			public void success(UserGetResponse userGetResponse, Response response) {
				// Only a non-null response with code 0 and a non-null user updates the stored
				// login and the in-memory user; any other result leaves both unchanged.
				if(userGetResponse!=null&&userGetResponse.getCode()==0){
					UserInfoModel userInfoModel = userGetResponse.getResult().getUser();
					if(userInfoModel!=null){
						LoginManager.loginAndStoreInfo(MySettingActivity.this, userInfoModel, null);
						UserConstant.setCurrentUserInfo(userInfoModel);

						// Asks the handler to run initAuth so the label reflects the refreshed
						// is_vip value.
						handler.sendEmptyMessage(10102);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recomputed on every resume so returning from the verification screens updates the label.
		initAuth();
	}

	private void initAuth(){
		// Any exception, for example when no current user is set, is printed and the label keeps
		// its previous text.
		try {
			if(UserConstant.getCurrentUserInfo().getIs_vip() < 0){
				isAuthView.setText(R.string.authed);
				isAuthView.setTextColor(getResources().getColor(R.color.cm_text_hint));
			}else {
				boolean isAuth = SharedPreferenceUtil.getBoolean(this, SharedConstant.IN_AUTN, false);
				if(isAuth) {
					isAuthView.setText(R.string.inauth);
				}else {
					isAuthView.setText(R.string.unauth);
				}
			}
		}catch (Exception e){
			e.printStackTrace() ;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closing the dialog here keeps it from outliving the activity's window when the screen is
		// destroyed mid-clear.
		if(loadingDialog!=null) {
			if(loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void initView(){
		titleView.setText(R.string.me_setting);
	}

	/**
	 * 修改密码
	 * */
	@OnClick(R.id.modifypass)
	public void toModifyPass(){
		Intent intent = new Intent(this, ModifyPasswordActivity.class);
		startActivity(intent);
	}


	/**
	 * 意见反馈
	 * */
	@OnClick(R.id.feedback)
	public void toFeedBack(){
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);


	}

	/**
	 * 黑名单
	 * */
	@OnClick(R.id.blacklist)
	public void toBlackList(){
		Intent intent = new Intent(this, BlackListActivity.class);
		startActivity(intent);
	}

	/**
	 * 清除缓存
	 * */
	@OnClick(R.id.clearcache)
	public void clearCache(){
		UIDialogUtil.showClearCache(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button starts clearing; any other id in the dialog does nothing
				// here.
				switch (v.getId()){
					case R.id.yes:
						clearTheCache();
						break ;
				}
			}
		});
	}

	private void clearTheCache(){
		// Closes any earlier dialog first so only one progress dialog is on screen at a time.
		if(loadingDialog!=null) {
			if(loadingDialog.isShowing())
				loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = DialogUtil.createLoadingDialog(this, getString(R.string.cache_clearing)) ;
		loadingDialog.show();

		// Deleting the root folder runs off the UI thread, then message 10101 hides the dialog and
		// shows the toast on the handler's thread.
		new Thread(){
			@Override
			public void run() {
				super.run();

				AppUtil.deleteFile(UserConstant.ROOTPATH) ;

				handler.sendEmptyMessage(10101);
			}
		}.start();

	}
	/**
	 * 使用帮助
	 * */
	@OnClick(R.id.help)
	public void toHelp(){
		// Records a TalkingData event named me_help before opening the about screen.
		TCAgent.onEvent(this, "me_help");
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 退出
	 * */
	@OnClick(R.id.logout)
	public void logout(){
		UIDialogUtil.logoutConfirm(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.yes:
						logoutapp();
						break ;
				}
			}
		});
	}

	/**
	 * 退出APP
	 * */
	private void logoutapp(){
		// Clears the saved login flag, password and user info so the next launch does not sign in
		// again automatically.
		SharedPreferenceUtil.putBoolean(this, "has_login_app", false);
		SharedPreferenceUtil.putString(this, "current_password", "");
		SharedPreferenceUtil.putString(this, "login_user_info", "");

		Intent intent = new Intent(this, SplashActivity.class);
		// Closes the database, clears the in-memory user and stops the IM service before the
		// splash screen opens.
		DataBaseHelper.getHelper(this).closeAll();
		UserConstant.setCurrentUserInfo(null);
		ImCoreService.getInstance().stopService();
		sendBroadcast(new Intent("com.weico.chatmaster.mainactivity")) ;
		startActivity(intent);
		finish();

	}

	/**
	 * 返回
	 * */
	@OnClick(R.id.back)
	public void back(){
		finish();
	}

	/**
	 * 是否认证或者设置认证
	 * */
	@OnClick(R.id.is_auth_layout)
	public void toAuthOrAuthSetting(){
		// Branches match initAuth: a negative is_vip opens the voice price screen, the IN_AUTN
		// flag opens the verification screen directly, and otherwise a confirmation dialog opens
		// it only when yes is pressed.
		if(UserConstant.getCurrentUserInfo().getIs_vip()<0){
			Intent intent = new Intent();
			intent.setClass(this, VoicePriceActivity.class);
			startActivity(intent);
		}else {
			if(SharedPreferenceUtil.getBoolean(this, SharedConstant.IN_AUTN, false)){
				Intent intent = new Intent();
				intent.setClass(this, AuthMainActivity.class);
				startActivity(intent);
			}else {
				UIDialogUtil.showAuthDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()){
							case R.id.yes:
								Intent intent = new Intent();
								intent.setClass(MySettingActivity.this, AuthMainActivity.class);
								startActivity(intent);
								break ;
						}
					}
				}, getString(R.string.sure_to_auth), getString(R.string.for_apply), getString(R.string.cancel));

			}
		}
	}
}
