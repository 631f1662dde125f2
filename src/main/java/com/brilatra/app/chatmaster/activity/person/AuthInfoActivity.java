/*
 * Edits the user's verification details, which are kept in shared preferences: name, phone, QQ, ID
 * number and Alipay. onCreate binds the views, turns the title-bar "more" view into a save button
 * and fills each field from preferences. Saving and leaving both go through checkUserInfo. That
 * method writes all five values back and sets the AUTH_INFO flag only when none of them is empty.
 * Leaving with a gap asks for confirmation before finishing.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

public class AuthInfoActivity extends BaseActivity {

	@Bind(R.id.name)
	EditText name;

	@Bind(R.id.phone)
	EditText phone;

	@Bind(R.id.qq)
	EditText qq;

	@Bind(R.id.idnum)
	EditText idnum;

	@Bind(R.id.alipay)
	EditText alipay;

	@Bind(R.id.title)
	TextView titleView;

	@Bind(R.id.more)
	TextView more;

	private String nameStr;
	private String phoneStr;
	private String qqStr;
	private String idStr;
	private String aliStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authinfo);
		// The annotated fields are null until ButterKnife.bind runs, so binding must come before
		// any use of them below.
		ButterKnife.bind(this);
		more.setVisibility(View.VISIBLE);
		more.setText(R.string.save);
		initView();
	}

	@OnClick(R.id.more)
	public void more() {
		// Even when the check fails, the typed text has already been saved, so a partial form
		// survives. Only the toast and staying open differ.
		if (checkUserInfo()) {
			ToastUtil.showToastShort(AuthInfoActivity.this, getString(R.string.save_success));
			finish();
		} else {
			ToastUtil.showToastShort(AuthInfoActivity.this, getString(R.string.auth_uncomplete));
		}
	}

	@OnClick(R.id.back)
	public void back() {

		if (checkUserInfo()) {
			finish();
		} else {
			// The dialog listener finishes only for the view with id R.id.yes; any other button
			// leaves the screen open.
			UIDialogUtil.authLeaveConfirm(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.yes){
						finish();
					}
				}
			});
		}

	}

	private void initView() {
		titleView.setText(R.string.auth_info);

		nameStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_NAME);
		phoneStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_PHONE);
		qqStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_QQ);
		idStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_ID);
		aliStr = SharedPreferenceUtil.getString(this, SharedConstant.AUTH_ALI);

		// Empty stored values are skipped, so the field keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(nameStr))
			name.setText(nameStr);
		if (!TextUtils.isEmpty(phoneStr))
			phone.setText(phoneStr);
		if (!TextUtils.isEmpty(qqStr))
			qq.setText(qqStr);
		if (!TextUtils.isEmpty(idStr))
			idnum.setText(idStr);
		if (!TextUtils.isEmpty(aliStr))
			alipay.setText(aliStr);
	}

	/**
	 * Before checking, this method persists all five strings exactly as typed. It also resets
	 * AUTH_INFO to false, so the flag ends up true only on a pass where every field is non-empty.
	 * For example, an empty QQ field leaves AUTH_INFO false and makes the method return false.
	 */
	private boolean checkUserInfo() {
		boolean result = false;
		nameStr = name.getText().toString();
		phoneStr = phone.getText().toString();
		qqStr = qq.getText().toString();
		idStr = idnum.getText().toString();
		aliStr = alipay.getText().toString();

		SharedPreferenceUtil.putString(this, SharedConstant.AUTH_NAME, nameStr);
		SharedPreferenceUtil.putString(this, SharedConstant.AUTH_PHONE, phoneStr);
		SharedPreferenceUtil.putString(this, SharedConstant.AUTH_ID, idStr);
		SharedPreferenceUtil.putString(this, SharedConstant.AUTH_ALI, aliStr);
		SharedPreferenceUtil.putString(this, SharedConstant.AUTH_QQ, qqStr);
		SharedPreferenceUtil.putBoolean(this, SharedConstant.AUTH_INFO, false);

		if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(qqStr)
				|| TextUtils.isEmpty(idStr) || TextUtils.isEmpty(aliStr)) {
			result = false;
		} else {
			SharedPreferenceUtil.putBoolean(this, SharedConstant.AUTH_INFO, true);
			result = true;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same save-and-confirm path as the title-bar back button.
		back();
	}
}
