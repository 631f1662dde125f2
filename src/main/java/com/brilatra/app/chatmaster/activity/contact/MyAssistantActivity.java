/*
 * Shows the current user's clerks in a pull-to-refresh list and lets the user switch into an edit
 * mode where clerks can be deleted and their levels saved. onCreate sets the layout, builds the
 * adapter over the shared assistantList and starts loadData. A successful user fetch refills that
 * list in place and then chains into getClerkLevelConfig, which hands a level map to the adapter.
 * Failures, and the end of the level fetch, post message 0 so the handler stops the refresh
 * spinner. Leaving edit mode uploads each clerk's id and is_vip as a JSON array, and a confirmed
 * delete refetches the whole list.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.ToastUtil;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.MyAssistantAdapter;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.ClerkLevelConfigResponse;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyAssistantActivity extends BaseActivity {

	@Bind(R.id.list_view)
	ListView listView;
	@Bind(R.id.swipe_refresh)
	SwipeRefreshLayout refreshLayout;

	@Bind(R.id.title)
	TextView titleView;
	@Bind(R.id.more)
	TextView moreText;
	@Bind(R.id.tips)
	TextView tips;
	/**
	 * The adapter is built over this same list object, so loaders clear and refill it in place.
	 * Assigning a new list to the field would leave the adapter showing the old one.
	 */
	private MyAssistantAdapter assistantAdapter;
	private List<UserInfoModel> assistantList = new ArrayList<UserInfoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads views of this layout, so it follows setContentView. loadData relies on
		// the adapter that initView creates, so it must come last.
		setContentView(R.layout.activity_assistant);
		initView();
		loadData();
	}

	@OnClick(R.id.back)
	public void back() {
		this.finish();
	}

	@OnClick(R.id.more)
	public void more() {
		// The button toggles the mode. Turning edit mode on labels it finish and shows the tips.
		// Turning it off relabels it edit, hides the tips and saves.
		if (assistantAdapter.getEdit()) {
			assistantAdapter.setEdit(false);
			moreText.setText(R.string.edit);
			// 保存
			updateClerkLevel();
			tips.setVisibility(View.GONE);
		} else {
			assistantAdapter.setEdit(true);
			moreText.setText(R.string.finish);
			tips.setVisibility(View.VISIBLE);
		}
		// Redraws the rows so they pick up the new edit flag from the adapter.
		assistantAdapter.notifyDataSetChanged();
	}

	private void initView() {
		moreText.setVisibility(View.VISIBLE);
		moreText.setText(R.string.edit);
		titleView.setText(R.string.my_clerk);
		assistantAdapter = new MyAssistantAdapter(MyAssistantActivity.this,
				assistantList);
		listView.setAdapter(assistantAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull re-runs the same fetch as onCreate; the spinner stops only when the
				// handler later receives message 0.
				loadData();
			}
		});

	}

	private void loadData() {
		NetClientAPI.getClerck(UserConstant.getCurrentUserInfo().getId(),
				new retrofit.Callback<UserListResponse>() {

					@Override
					public void success(UserListResponse userListResponse, Response response) {
						// Success needs a non-null response, code 0 and a non-null user list. Only
						// then is the list replaced and the level fetch started, and that fetch is
						// what stops the spinner. Any other outcome stops it right away.
						if (userListResponse != null && userListResponse.getCode() == 0
								&& userListResponse.getResult().getUsers() != null) {
							assistantList.clear();
							assistantList.addAll(userListResponse.getResult().getUsers());
							assistantAdapter.notifyDataSetChanged();
							// Levels are requested after the users are in place, so the adapter
							// already has rows when the level map arrives.
							getClerkLevelConfig();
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

	private void getClerkLevelConfig() {
		NetClientAPI.getClerkLevelConfig(UserConstant.getCurrentUserInfo()
				.getId(), new retrofit.Callback<ClerkLevelConfigResponse>() {

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void success(ClerkLevelConfigResponse clerkLevelConfigResponse, Response response) {
				// Any non-null response stops the spinner whatever its code, but only code 0
				// replaces the adapter's level map.
				if (clerkLevelConfigResponse != null) {
					if (clerkLevelConfigResponse.getCode() == 0) {
						assistantAdapter.setLevelMap(clerkLevelConfigResponse.getResult()
								.getClerk_level_config());
						assistantAdapter.notifyDataSetChanged();
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	// Message 0 stops the pull-to-refresh indicator
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					refreshLayout.setRefreshing(false);
					break;
			}
		}
	};

	private void updateClerkLevel() {
		// Builds one string map per clerk. For example, a clerk with id 42 yields user_id "42"
		// plus is_vip as the string form of getIs_vip(), because each value is made by
		// concatenating onto an empty string.
		List<Map<String, String>> clerkLevelConfig = new ArrayList<Map<String, String>>();;
		try {
			for (int i = 0; i < assistantList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();;
				map.put("user_id", "" + assistantList.get(i).getId());
				map.put("is_vip", "" + assistantList.get(i).getIs_vip());
				clerkLevelConfig.add(map);
			}
			// The whole list goes out in one request as a Gson JSON array. The reply only shows a
			// toast, either save_success on code 0 or the server's reason, and the list is not
			// reloaded.
			NetClientAPI.updateClerkLevel(UserConstant.getCurrentUserInfo()
					.getId(), new Gson().toJson(clerkLevelConfig),
					new retrofit.Callback<BaseResponse>() {

						@Override
						public void failure(RetrofitError error) {
							ToastUtil.showToastShort(MyAssistantActivity.this,
									R.string.net_error);
						}

						@Override
						public void success(BaseResponse baseResponse, Response response) {

							if (baseResponse.getCode() == 0) {
								ToastUtil.showToastShort(
										MyAssistantActivity.this,
										R.string.save_success);
							} else {
								ToastUtil.showToastShort(
										MyAssistantActivity.this,
										baseResponse.getReason());
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteClerk(final long clerkId) {
		// Deletion is offered only in edit mode; outside it the call does nothing.
		if (assistantAdapter.getEdit()) {
			UIDialogUtil.showDeleteConfirm(MyAssistantActivity.this,
					new UIDialogUtil.DialogCallback() {
						@Override
						public void call(View view, Object content) {
							// The dialog reports the chosen option as an Integer, and only option
							// 0 goes on to the server delete.
							int which = (Integer) content;
							if (which == 0) {
								deleteClerkNet(clerkId);
							}
						}
					});
		}
	}

	/**
	 * On code 0 the full list is fetched again instead of removing the row locally, which also
	 * reloads the levels through loadData's chain. Any other code shows the server's reason, and a
	 * network failure shows net_error.
	 */
	public void deleteClerkNet(long clerkId) {
		NetClientAPI.deleteClerk(UserConstant.getCurrentUserInfo().getId(),
				clerkId, new retrofit.Callback<BaseResponse>() {

					@Override
					public void failure(RetrofitError error) {
						ToastUtil.showToastShort(MyAssistantActivity.this,
								R.string.net_error);
					}

					@Override
					public void success(BaseResponse baseResponse, Response response) {

						if (baseResponse.getCode() == 0) {
							loadData();
						} else {
							ToastUtil.showToastShort(MyAssistantActivity.this,
									baseResponse.getReason());
						}
					}
				});
	}
}
