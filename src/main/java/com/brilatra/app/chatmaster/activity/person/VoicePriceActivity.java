/*
 * Shows and edits the current user's voice call price. onCreate first shows the price held in the
 * current user, then fetches the tariff; a successful reply is stored in price, and message 0
 * redraws the price and the time and limit line. Tapping the price opens a dialog bounded by the
 * tariff's step and limit, and confirming changes the price locally before sending the whole user
 * to the server. If the server rejects it or the request fails, restorePrice restores the old
 * value, shows a toast, redraws and fetches the tariff again. If the server accepts it, the user
 * info is stored through LoginManager and message 1 redraws.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.PriceList;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetUserPriceResponse;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VoicePriceActivity extends BaseActivity {

	@Bind(R.id.title)
	TextView title;

	@Bind(R.id.voice_money)
	TextView priceView;

	@Bind(R.id.currenttime)
	TextView textView;

	/**
	 * Stays null until a successful tariff reply; setNewPrice, restorePrice and handler case 1 all
	 * check for that.
	 */
	private PriceList price;

	/**
	 * User price before the last change, restored when the update is not accepted.
	 */
	private int previousPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voiceprice);

		initView();
		loadPricePrince();
	}

	private void initView() {
		title.setText(R.string.voice_price);
		// A zero price is shown with current_voice here, while handler case 0 shows voice_free for
		// the same value.
		if (UserConstant.getCurrentUserInfo().getPrice() == 0) {
			priceView.setText(getString(R.string.current_voice, 0));
		} else {
			priceView.setText(getString(R.string.current_voice, UserConstant.getCurrentUserInfo().getPrice()));
		}
	}

	/**
	 * On failure or a non-zero code, price stays as it was, so before the first success the dialog
	 * uses its defaults.
	 */
	private void loadPricePrince() {
		NetClientAPI.getTariff(UserConstant.getCurrentUserInfo().getId(), new Callback<GetUserPriceResponse>() {

			@Override
			public void success(GetUserPriceResponse getUserPriceResponse, Response response) {
				if (getUserPriceResponse != null && getUserPriceResponse.getCode() == 0) {// 请求成功
					price = getUserPriceResponse.getResult().getTariff();
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});

	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	@OnClick(R.id.voice_money)
	public void setNewPrice() {
		// Fallback step of 10 and limit of 50 are used only while the tariff has not loaded.
		int step = 10;
		int limit = 50;
		if (price != null) {
			step = price.getStep();
			limit = price.getPrice_limit();
		}
		UIDialogUtil.showSetPrice(this, UserConstant.getCurrentUserInfo().getPrice(), step, limit, new UIDialogUtil.DialogCallback() {
			@Override
			public void call(View view, Object value) {
				// Only the yes button applies a price, and the dialog's value must be an Integer
				// for this cast.
				if (view.getId() == R.id.yes) {
					int p = (Integer) value;
					// Captured before the overwrite so a rejected update can roll back: for
					// example, 20 is changed to 30, the server refuses, and restorePrice puts back
					// 20.
					previousPrice = UserConstant.getCurrentUserInfo().getPrice();
					UserConstant.getCurrentUserInfo().setPrice(p);
					// 资费尚未加载时为空
					if (price != null) {
						price.setPrice(p);
					}
					updateUserInfo();
				}
			}
		});
	}

	private void updateUserInfo() {
		NetClientAPI.updateUserInfo(UserConstant.getCurrentUserInfo(), new Callback<LoginRegisterResponse>() {

			@Override
			public void success(LoginRegisterResponse loginRegisterResponse, Response response) {

				if (loginRegisterResponse != null && loginRegisterResponse.getCode() == 0) {
					LoginManager.loginAndStoreInfo(MyApplication.appContext, UserConstant.getCurrentUserInfo(), null);
					handler.sendEmptyMessage(1);
				} else {
					restorePrice();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				restorePrice();
			}
		});
	}

	/**
	 * Rolls back the user and the tariff, tells the user, redraws through message 1, then reloads
	 * the tariff to match the server again.
	 */
	private void restorePrice() {
		UserConstant.getCurrentUserInfo().setPrice(previousPrice);
		if (price != null) {
			price.setPrice(previousPrice);
		}
		ToastUtil.showToastShort(this, R.string.save_error);
		handler.sendEmptyMessage(1);
		loadPricePrince();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String money = "";
				// Message 0 is only posted after price is assigned, so it is not null here.
				if (price.getPrice() == 0) {
					money = getString(R.string.voice_free);
				} else {
					money = getString(R.string.current_voice, price.getPrice());
				}
				priceView.setText(money);
				textView.setText(getString(R.string.current_time_max, AppUtil.getCurrentTime(price.getTotal_call_time()), price.getPrice_limit()));
				break;

			case 1:
				// Message 1 can arrive before any tariff loads, so the user's own price is shown
				// and the time line is cleared.
				if (price == null) {
					priceView.setText(getString(R.string.current_voice, UserConstant.getCurrentUserInfo().getPrice()));
					textView.setText("");
				} else {
					priceView.setText(getString(R.string.current_voice, price.getPrice()));
					textView.setText(getString(R.string.current_time_max, AppUtil.getCurrentTime(price.getTotal_call_time()), price.getPrice_limit()));
				}
				break;
			default:
				break;
			}
		};

	};
}
