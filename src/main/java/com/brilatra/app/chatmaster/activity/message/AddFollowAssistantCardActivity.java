/*
 * Shows the current user's assistants in a pull-to-refresh list and returns the tapped one to the
 * caller as the activity result. Loading is a chain of two requests: the assistant list first, and
 * then, only if that succeeds, the level configuration that maps level numbers to labels. Both
 * callbacks stop the refresh spinner through a shared Handler. The inner adapter holds the level
 * map and its sorted keys. Its plus and minus buttons move an assistant's is_vip value through
 * those keys. A long press asks for confirmation and deletes the assistant on the server, then
 * reloads the list.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.ClerkLevelConfigResponse;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的助理（我-助理）
 * 
 */
public class AddFollowAssistantCardActivity extends BaseActivity {

	public static final int SEND_VISIT_CARD = 212;

	/**
	 * Holds the assistants shown in the list. loadData refills it in place and then notifies the
	 * adapter it was given to.
	 */
	private List<UserInfoModel> assistantList = new ArrayList<>();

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

	private MyAssistantAdapters assistantAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistant);

		initView();
		// The same loadData runs on first creation and again on every pull-to-refresh gesture.
		loadData();
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	@OnClick(R.id.more)
	public void more() {
	}

	private void initView() {
		titleView.setText(R.string.my_clerk);

		assistantAdapter = new MyAssistantAdapters(this,assistantList);
		listView.setAdapter(assistantAdapter);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	/**
	 * 获取助理列表
	 */
	private void loadData() {
		// Fetches the assistants for the logged-in user's ID. The list is replaced only when the
		// code is 0 and the users are non-null; every other outcome, including a network failure,
		// just stops the spinner.
		NetClientAPI.getClerck(UserConstant.getCurrentUserInfo().getId(),
				new Callback<UserListResponse>() {
					@Override
					public void success(UserListResponse userListResponse, Response response) {
						if (userListResponse != null) {
							if (userListResponse.getCode() == 0
									&& userListResponse.getResult().getUsers() != null) {
								assistantList.clear();
								assistantList.addAll(userListResponse.getResult().getUsers());
								assistantAdapter.notifyDataSetChanged();
								// The level labels are requested only after a good list arrives.
								// On this path the config callback, not this one, turns the
								// spinner off.
								getClerkLevelConfig();
							} else {
								handler.sendEmptyMessage(0);
							}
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
	 * Message 0 is the only one handled. The callbacks send it instead of touching refreshLayout
	 * directly, which ends the refresh animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					refreshLayout.setRefreshing(false);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取助理等级配置
	 */
	private void getClerkLevelConfig() {
		NetClientAPI.getClerkLevelConfig(UserConstant.getCurrentUserInfo().getId(),
				new Callback<ClerkLevelConfigResponse>() {
					@Override
					public void success(ClerkLevelConfigResponse clerkLevelConfigResponse,
							Response response) {
						if (clerkLevelConfigResponse != null) {
							if (clerkLevelConfigResponse.getCode() == 0) {
								// Replacing the map also rebuilds the adapter's sorted key list,
								// which the plus and minus buttons depend on.
								assistantAdapter.setLevelMap(clerkLevelConfigResponse.getResult()
										.getClerk_level_config());
								assistantAdapter.notifyDataSetChanged();
							}
							// The spinner is stopped even when the code is non-zero, so a failed
							// config still ends the refresh; the rows then keep showing raw is_vip
							// numbers.
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						error.printStackTrace();
						handler.sendEmptyMessage(0);
						ToastUtil.showToastShort(AddFollowAssistantCardActivity.this, R.string.net_error);
					}
				});
	}

	/**
	 * 更新助理等级
	 */
	private void updateClerkLevel() {
		// Serialises every assistant as a JSON array of string pairs. For example, ids 7 and 9
		// with levels 1 and -1 give [{"user_id":"7","is_vip":"1"},{"user_id":"9","is_vip":"-1"}];
		// key order inside each object follows HashMap iteration.
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		try {
			for (int i = 0; i < assistantList.size(); i++) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", assistantList.get(i).getId() + "");
				params.put("is_vip", assistantList.get(i).getIs_vip() + "");
				mapList.add(params);
			}

			NetClientAPI.updateClerkLevel(UserConstant.getCurrentUserInfo().getId(),
					new Gson().toJson(mapList), new Callback<BaseResponse>() {
						@Override
						public void success(BaseResponse baseResponse, Response response) {
							if (baseResponse.getCode() == 0) {
								ToastUtil.showToastShort(AddFollowAssistantCardActivity.this, R.string.save_success);
							} else {
								ToastUtil.showToastShort(AddFollowAssistantCardActivity.this,
										baseResponse.getReason());
							}
						}

						@Override
						public void failure(RetrofitError error) {
							ToastUtil.showToastShort(AddFollowAssistantCardActivity.this, R.string.net_error);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编辑状态下确认后删除助理
	 */
	public void deleteClerk(final long clerkId) {
		// Nothing happens unless the adapter is in edit state. Only dialog result position 0 leads
		// to the network delete.
		if (assistantAdapter.getEdit()) {
			UIDialogUtil.showDeleteConfirm(this, new UIDialogUtil.DialogCallback() {
				@Override
				public void call(View view, Object content) {
					int position = (Integer) content;
					if (position == 0) {
						deleteClerkNet(clerkId);
					}
				}
			});
		}
	}

	/**
	 * 删除助理
	 */
	public void deleteClerkNet(long clerkId) {
		NetClientAPI.deleteClerk(UserConstant.getCurrentUserInfo().getId(), clerkId,
				new Callback<BaseResponse>() {
					@Override
					public void success(BaseResponse baseResponse, Response response) {
						if (baseResponse.getCode() == 0) {
							// A successful delete reloads the whole list from the server rather
							// than removing the row locally.
							loadData();
						} else {
							ToastUtil.showToastShort(AddFollowAssistantCardActivity.this,
									baseResponse.getReason());
						}
					}

					@Override
					public void failure(RetrofitError error) {
						ToastUtil.showToastShort(AddFollowAssistantCardActivity.this, R.string.net_error);
					}
				});
	}


	/**
	 * Renders one assistant per row. It keeps levelMap as key-to-label pairs and levelPosition as
	 * the same keys parsed to integers in ascending order, and getTopLevel and getBelowLevel step
	 * through that order.
	 */
	public class MyAssistantAdapters extends MyBaseAdapter<UserInfoModel> {

		private ViewHolder viewHolder;
		private boolean edit = false; // 当前是否为编辑状态
		private Map<String,String> levelMap = new HashMap<>();
		/**
		 * Sorted numeric level keys; getTopLevel and getBelowLevel call get(0) on it, so it must
		 * not be empty when they run.
		 */
		List<Integer> levelPosition = new ArrayList<>();

		public Map<String, String> getLevelMap() {
			return levelMap;
		}

		public void setLevelMap(Map<String, String> levelMap) {
			this.levelMap = levelMap;
			sortLevelMap();
		}

		/**
		 * Parses each key with Integer.parseInt and sorts ascending, e.g. keys "2","-1","1" become
		 * [-1, 1, 2]. A non-numeric key throws, which ends the loop and skips the sort, leaving
		 * only the keys parsed before it.
		 */
		private void sortLevelMap(){
			try{
				levelPosition.clear();
				Iterator<Map.Entry<String,String>> it = levelMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String,String> entrySet = it.next();
					levelPosition.add(Integer.parseInt(entrySet.getKey()));
				}
				Collections.sort(levelPosition);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		public void setEdit(boolean edit) {
			this.edit = edit;
		}

		public boolean getEdit(){
			return edit;
		}

		public MyAssistantAdapters(Context context, List<UserInfoModel> list) {
			super(context, list);
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A new row view gets its child lookups cached in a tag, and a recycled one reuses
			// them. Every field below is therefore reset on each call, so values from the previous
			// row don't remain.
			if (view == null) {
				view = inflater.inflate(R.layout.assistant_item, viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.headView = (RoundRectImageView) view.findViewById(R.id.head_image);
				viewHolder.nameView = (TextView) view.findViewById(R.id.nick_name);
				viewHolder.ageBg = view.findViewById(R.id.age_sex_bg);
				viewHolder.genderView = (ImageView) view.findViewById(R.id.gender);
				viewHolder.ageView = (TextView) view.findViewById(R.id.age);
				viewHolder.clerkLevel = (TextView) view.findViewById(R.id.clerk_level);
				viewHolder.editView =  view.findViewById(R.id.edit_level_layout);
				viewHolder.removeView = (ImageView) view.findViewById(R.id.remove);
				viewHolder.addView = (ImageView) view.findViewById(R.id.add);
				viewHolder.editLevelView = (TextView) view.findViewById(R.id.edit_level_text);
				viewHolder.assistantView = view.findViewById(R.id.assistant_view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			Glide.with(context)
					.load(list.get(i).getAvatar())
					.placeholder(R.mipmap.kd_general_headportrait_140_140).centerCrop()
					.into(viewHolder.headView);
			viewHolder.nameView.setText(list.get(i).getNick_name());

			// Gender 0 selects the boy artwork, and any other value selects the girl artwork.
			viewHolder.ageBg
					.setBackgroundResource(list.get(i).getGender() == 0 ? R.drawable.cm_home_gender_boy : R.drawable.cm_home_gender_girl);
			viewHolder.genderView
					.setImageResource(list.get(i).getGender() == 0 ? R.mipmap.homepage_profile_boy : R.mipmap.homepage_profile_girl);
			try {
				// A null birthday, or any exception while working out the age, shows "18".
				if(list.get(i).getBirthday() == null){
					viewHolder.ageView.setText("18");
				}else {
					viewHolder.ageView.setText(AppUtil.getAge(list.get(i).getBirthday()) + "");
				}
			} catch (Exception e) {
				viewHolder.ageView.setText("18");
			}
			// Both level views are hidden first and then exactly one is shown: the editor in edit
			// state, or the plain label otherwise.
			viewHolder.editView.setVisibility(View.GONE);
			viewHolder.clerkLevel.setVisibility(View.GONE);
			if(edit){
				viewHolder.editView.setVisibility(View.VISIBLE);
			}else {
				viewHolder.clerkLevel.setVisibility(View.VISIBLE);
			}

			if(levelMap.size()>0){
				LogUtil.e("level=="+list.get(i).getIs_vip());
				LogUtil.e("levelMap=="+levelMap.get(list.get(i).getIs_vip()+""));
				Integer level = list.get(i).getIs_vip();
				// An is_vip of 0 is looked up as key "-1", so a map with keys -1, 1 and 2 shows
				// the label stored under "-1" for such a row.
				if(list.get(i).getIs_vip() == 0){
					level = -1;
				}
				viewHolder.clerkLevel.setText(levelMap.get(level+""));
				viewHolder.editLevelView.setText(levelMap.get(level+""));
			}else {
				// Until the level config arrives, both views show the raw is_vip number.
				viewHolder.clerkLevel.setText(list.get(i).getIs_vip() + "");
				viewHolder.editLevelView.setText(list.get(i).getIs_vip() + "");
			}


			viewHolder.addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer level = list.get(i).getIs_vip();
					if(list.get(i).getIs_vip() == 0){
						level = -1;
					}
					// The new level is written back into the model and the list is redrawn. With
					// levels [-1, 1, 2], pressing add on 2 stores 1; on -1 or 0 it stays -1.
					level = getTopLevel(level);
					list.get(i).setIs_vip(level);
					notifyDataSetChanged();
				}
			});
			viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer level = list.get(i).getIs_vip();
					if(list.get(i).getIs_vip() == 0){
						level = -1;
					}
					// With levels [-1, 1, 2], pressing remove on -1 stores 1, and on 2 it stays 2.
					level = getBelowLevel(level);
					list.get(i).setIs_vip(level);
					notifyDataSetChanged();
				}
			});
			// 长按删除
			viewHolder.assistantView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Passes the assistant's ID into the edit-state check and confirmation dialog
					// in deleteClerk.
					AddFollowAssistantCardActivity.this
							.deleteClerk(list.get(i).getId());
					// Consumed, so releasing does not also pick the assistant behind the dialog.
					return true;
				}
			});

			// 返回所选助理
			viewHolder.assistantView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hands the row's model back under "user_info" with RESULT_OK. The cast means
					// the model must be Serializable for putExtra to accept it.
					Intent intent = new Intent();
					intent.putExtra("user_info",(Serializable)list.get(i));
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			});

			return view;
		}

		/**
		 * 获取比当前等级高
		 */
		private int getTopLevel(int level){
			// Steps one place toward the start of the sorted list. A level already at index 0 is
			// returned unchanged, and the guard keeps i-1 from reaching -1. A level not among the
			// keys falls through to the first key, e.g. 5 with [-1, 1, 2] gives -1.
			if(levelPosition.get(0)!=level){
				for(int i=0;i<levelPosition.size();i++){
					if(levelPosition.get(i) == level){
						level = levelPosition.get(i-1);
						return level;
					}
				}
			}else {
				return level;
			}
			level = levelPosition.get(0);
			return level;
		}

		/**
		 * 获取比当前等级低
		 */
		private int getBelowLevel(int level){
			// Steps one place toward the end of the sorted list. The last key is returned
			// unchanged, which keeps i+1 within range.
			if(levelPosition.get(levelPosition.size()-1)!=level){
				for(int i=0;i<levelPosition.size();i++){
					if(levelPosition.get(i) == level){
						level = levelPosition.get(i+1);
						return level;
					}
				}
			}else {
				return level;
			}
			// An unknown level goes to the first, smallest key and not the last. For example, 7
			// with [-1, 1, 2] gives -1.
			level = levelPosition.get(0);
			return level;
		}

		class ViewHolder {
			View ageBg;
			ImageView genderView;
			TextView ageView;
			RoundRectImageView headView;
			TextView nameView;
			TextView clerkLevel;
			View editView;
			ImageView removeView;
			ImageView addView;
			TextView editLevelView;
			View assistantView;
		}
	}
}
