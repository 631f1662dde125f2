/*
 * Lists stored friend requests in a RecyclerView and lets the user accept one, drop one, or ignore
 * them all, keeping the local request, contact and message stores in step. Rows come from
 * NewFriendManager into the list the adapter was built over. Most changes to that list are
 * followed by message 0, whose handler redraws and shows the empty view when nothing is left.
 * Accepting calls acceptContact, then fetches the user, saves them as a contact, writes a message
 * index entry and a message, and flags the matching rows as friends. On start it also clears an
 * unread notice described by intent extras.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.adapter.NewFriendAdapter;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.NewFriendModel;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.db.manager.NewFriendManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewFriendActivity extends BaseActivity implements NewFriendAdapter.DelCallback {

	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;
	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.more)
	TextView moreView;
	@Bind(R.id.no_data)
	View noDataView;

	private List<NewFriendModel> list;
	private NewFriendAdapter adapter;
	private LinearLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend);
		initView();
		loadData();
		deleteNoticeInfo();
		// Sets the static isRunning flag on GridTabActivity each time this screen is created.
		GridTabActivity.isRunning = true;
	}

	@OnClick(R.id.back)
	public void back() {
		this.finish();
	}

	private void initView() {
		// The empty view starts hidden; the handler decides its visibility once data has been
		// loaded.
		noDataView.setVisibility(View.GONE);
		moreView.setText(R.string.ignore);
		moreView.setVisibility(View.VISIBLE);
		title.setText(R.string.new_friend);
		layoutManager = new LinearLayoutManager(NewFriendActivity.this);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter keeps this list object, so later updates clear and refill it in place.
		list = new ArrayList<NewFriendModel>();
		adapter = new NewFriendAdapter(this, list);
		recyclerView.addItemDecoration(new DividerItemDecoration(
				NewFriendActivity.this));
		// The adapter reports taps by row position, and acceptFriend reads the row from list at
		// that index, so list and adapter must stay in the same order.
		adapter.setCallBack(new NewFriendAdapter.NewFriendCallBack() {
			@Override
			public void call(int position) {
				acceptFriend(position);
			}
		});

		recyclerView.setAdapter(adapter);
	}

	private void loadUser(long otherId) {
		// Opens the user-info screen only when the fetch returns code 0; failures are only logged.
		NetClientAPI.getUser(otherId, new retrofit.Callback<UserGetResponse>() {

			@Override
			public void success(UserGetResponse userGetResponse, Response response) {
				if (userGetResponse.getCode() == 0) {
					jumpToUserInfo(userGetResponse.getResult().getUser());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
			}
		});
	}

	@OnClick(R.id.more)
	public void ignore() {
		// Clears the stored requests, the in-memory list and the message index entries of type
		// 201. The handler then redraws and shows the empty view.
		NewFriendManager.deleteAll();
		list.clear();
		handler.sendEmptyMessage(0);
		MessageManager.getInstance()
				.deleteMsgIndexByType(201);
	}

	private void jumpToUserInfo(UserInfoModel infoModel) {
		ActivityHelper.toUserInfoActivity(NewFriendActivity.this, infoModel);
	}

	private void acceptFriend(final int position) {
		// The id is captured before the call, and the later match in loadUser is by id, so the
		// result stays correct even if rows shift while the request is pending.
		final long otherId = list.get(position).getId();
		NetClientAPI.acceptContact(UserConstant.getCurrentUserInfo().getId(),
				otherId, new retrofit.Callback<BaseResponse>() {

					@Override
					public void success(BaseResponse baseResponse, Response response) {
						if (baseResponse.getCode() == 0) {
							// Only an acceptance with code 0 goes on to the profile fetch; other
							// codes and failures change nothing.
							loadUser(position, otherId);
						}
					}

					@Override
					public void failure(RetrofitError error) {
					}
				});
	}

	private void loadUser(final int position, final long userId) {
		NetClientAPI.getUser(userId, new retrofit.Callback<UserGetResponse>() {

			@Override
			public void success(UserGetResponse userGetResponse, Response response) {
				if (userGetResponse.getCode() == 0) {
					UserInfoModel umodel = userGetResponse.getResult().getUser();
					// Once the profile arrives, the user is stored as a contact. Then one index
					// entry and one message are built with the friend_cantalk text and a single
					// timestamp used for both send and receive times.
					ContactManager.addNewContacg(umodel);
					MsgIndexModel indexModel = new MsgIndexModel();
					MsgModel msgModel = new MsgModel();
					long currentTime = System.currentTimeMillis();
					indexModel
							.setContent(MyApplication.appContext
									.getResources().getString(
											R.string.friend_cantalk));
					indexModel.setSendTime(currentTime);
					// Only the index entry carries the current user's id as meId; the message
					// entry sets none.
					indexModel.setMeId("" + UserConstant.getCurrentUserInfo()
							.getId());
					indexModel.setNickName(umodel.getNick_name());
					indexModel.setReceiveTime(currentTime);
					indexModel.setAvatar(umodel.getAvatar());
					indexModel.setOtherId("" + umodel.getId());
					// Both entries use the same source and type values, 1001 and 100, so the index
					// and the message agree.
					indexModel.setSource(1001);
					indexModel.setType(100);

					msgModel.setContent(MyApplication.appContext
							.getResources().getString(R.string.friend_cantalk));
					msgModel.setSendTime(currentTime);
					msgModel.setNickName(umodel.getNick_name());
					msgModel.setReceiveTime(currentTime);
					msgModel.setAvatar(umodel.getAvatar());
					msgModel.setOtherId("" + umodel.getId());
					msgModel.setSource(1001);
					msgModel.setType(100);
					// The index entry is saved with a false flag first, then the message itself.
					MessageManager.getInstance().saveOrUpdata(indexModel, false);
					MessageManager.getInstance().saveOrUpdataMsg(msgModel);
					// Every row with this id is flagged, not just the tapped position, so
					// duplicate requests from one user change together.
					for (NewFriendModel model : list) {
						if (model.getId() == userId) {
							model.setIsFriend(true);
						}
					}
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	private void loadData() {
		// Replaces the list contents from the local store, keeping the same list object the
		// adapter holds.
		list.clear();
		list.addAll(NewFriendManager.getFriendList());
		handler.sendEmptyMessage(0);
	}

	// Refreshes the list and toggles the empty view
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			// An empty list, for example after ignore(), shows noDataView; any row hides it.
			if (list.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		}
	};

	private void deleteNoticeInfo() {
		try {
			// Defaults are id 1 and flag false, so without extras nothing is cleared. With the
			// flag set, the index count for get_id is updated and hasNewMsg is reset to 0.
			long get_id = getIntent().getLongExtra("get_id", 1l);
			boolean get_id_flag = getIntent().getBooleanExtra("get_id_flag",
					false);
			if (get_id_flag) {
				MessageManager.getInstance().updateMsgIndexCount(get_id);
				SharedPreferenceUtil.putInt(this,
						SharedConstant.hasNewMsg, 0);
				LogUtil.i("get_id=======" + get_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void del(int position) {
		// Removing the only row (size 1, position 0) is handled like ignore-all, which also clears
		// the type-201 index entries and then shows the empty view. Otherwise only that row's
		// stored request is deleted and the adapter is refreshed directly, without the empty-view
		// check.
		if (list.size() == 1 && position == 0) {
			NewFriendManager.deleteAll();
			MessageManager.getInstance().deleteMsgIndexByType(
					201);
			list.clear();
			handler.sendEmptyMessage(0);
		} else {
			// The id is read from the row before list.remove, because after removal that position
			// holds a different request or none.
			NewFriendManager.deleteById(list.get(position).getId());
			list.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
