/*
 * Shows the verification entry screen, whose labels and click target depend on the current user's
 * is_vip value. Below zero, the user is shown as verified and the main item leads to voice
 * pricing. Otherwise the item leads to the verification flow, and the screen shows whether a
 * request is pending. Labels are rebuilt in onResume, so they reflect changes made on screens
 * opened from here.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.WebViewActivity;

public class AuthMainActivity extends BaseActivity {

	@Bind(R.id.auth_text)
	TextView textAuth;

	@Bind(R.id.title)
	TextView title;

	@Bind(R.id.is_auth)
	TextView isAuthView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authmain);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	private void initView() {
		title.setText(R.string.auth_info);
        // This is the same is_vip < 0 test that toAuthOrPrice uses to choose VoicePriceActivity,
        // so the label and its destination stay in step.
        if(UserConstant.getCurrentUserInfo().getIs_vip() < 0){
        	textAuth.setText(R.string.voice_price);
        }else{
        	textAuth.setText(R.string.auth_info);
        }
        
        if(UserConstant.getCurrentUserInfo().getIs_vip() < 0){
        	isAuthView.setText(R.string.authed);
        	isAuthView.setTextColor(getResources().getColor(R.color.cm_text_hint));
        }else{
        	// For other users, the IN_AUTN preference (false when absent) chooses between the
        	// in-progress and not-verified labels.
        	boolean isAuth = SharedPreferenceUtil.getBoolean(AuthMainActivity.this, SharedConstant.IN_AUTN, false);
        	if(isAuth){
        		isAuthView.setText(R.string.inauth);
        	}else{
        		isAuthView.setText(R.string.unauth);
        	}
        	
        }
        
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	@OnClick(R.id.auth_standard)
	public void toAuthStandard() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("flag", 0);
		// Opens a bundled HTML page from the app's assets in WebViewActivity, with flag 0.
		intent.putExtra("urldata", "file:///android_asset/"+"standard.html");
		startActivity(intent);
	}

	@OnClick(R.id.auth_view)
	public void toAuthOrPrice() {
		Intent intent = new Intent();
		if(UserConstant.getCurrentUserInfo().getIs_vip() < 0){
			intent.setClass(this, VoicePriceActivity.class);
		}else{
			intent.setClass(this, UserAuthenticationActivity.class);
		}
		startActivity(intent);
	}
}
