/*
 * Lists conversation index rows from MessageManager and opens the matching screen when a row is
 * tapped, or deletes the row after confirmation on a long press. The list object is created once
 * and shared with the adapter. loadData refills it in place and then posts to the handler, which
 * toggles the empty view and redraws. While the fragment is resumed, updates arrive through a
 * listener registered in onResume and removed in onPause, both under the class's simple name. Each
 * resume and each pull-to-refresh also reloads the rows.
 */
package com.brilatra.app.chatmaster.fragment;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.SystemNotificationActivity;
import com.brilatra.app.chatmaster.activity.contact.ContactActivity;
import com.brilatra.app.chatmaster.activity.contact.NewFriendActivity;
import com.brilatra.app.chatmaster.adapter.MessageIndexAdapter;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.db.manager.NewFriendManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.im.NoticeHelper;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MessageIndexAdapter.MsgCallBack {


    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.no_data)
    View noData;//无数据布局
    @Bind(R.id.more)
    TextView more;//联系人
    @Bind(R.id.back)
    ImageView backView;//  返回
    private MessageIndexAdapter adapter;
    /**
     * The adapter keeps this same list object, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<MsgIndexModel> list = new ArrayList<>();

    /**
     * android:id="@+id/title"
     * android:id="@+id/more"是联系人
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so binding and adapter
        // setup happen once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, null);
            ButterKnife.bind(this, view);
            initView();
        }
        return view;
    }


//    消息通知
    @Override
    public void onResume() {
        super.onResume();
        // Registering and removing under the same key pairs this call with onPause. The reload
        // that follows catches changes made while the fragment was paused.
        MessageManager.getInstance().addNewListener(getClass().getSimpleName(), dataChanged);
        loadData();
    }

//    停止数据跟新
    @Override
    public void onPause() {
        super.onPause();
        MessageManager.getInstance().removeListener(getClass().getSimpleName());
    }

    private void initView() {
        backView.setVisibility(View.GONE);
        title.setText(R.string.message);
        more.setText(R.string.contact);
        more.setVisibility(View.VISIBLE);
//        数据适配
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageIndexAdapter(getActivity(), list);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
//        下拉刷新数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // loadData reads synchronously, so the spinner is stopped right after it; the
                // redraw itself comes later through the handler.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // On first creation the list is still empty, so the empty view shows until the first load.
        if (list.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Created without a Looper argument, so its messages run on the thread that builds the
     * fragment. Any message, whatever its what value, refreshes the empty view and the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (list.isEmpty()) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void shortCall(int index) {
        shortClick(index);
    }


    @Override
    public void longCall(int index) {
        longClick(index);
    }

//      跳转控制
    private void shortClick(int index) {
        //取消新消息提示
        NotificationManager noticeManager = NoticeHelper.noticeManager;
        // The notification posted under the app_name id is cancelled only when the stored
        // new-message flag is above 0 and the notice manager exists.
        int hasNewMsg = SharedPreferenceUtil.getIntHasDefault(MyApplication.appContext, SharedConstant.hasNewMsg, 0);
        if (hasNewMsg > 0 && noticeManager != null)
            noticeManager.cancel(R.string.app_name);

        long _id = list.get(index).get_id();
        //更新最新消息
        MessageManager.getInstance().updateMsgIndexCount(list.get(index).get_id());

        UserInfoModel userInfoModel = new UserInfoModel();
        // otherId is a string parsed to a long, so a non-numeric value throws here.
        long userId = Long.valueOf(list.get(index).getOtherId());
        userInfoModel.setId(userId);
        userInfoModel.setAvatar(list.get(index).getAvatar());
        userInfoModel.setNick_name(list.get(index).getNickName());
        // Rows with source 10000 go to jumpControl only for types 202 and 201, and to the system
        // notification screen otherwise. Rows from any other source always go to jumpControl. For
        // example, source 10000 with type 202 reaches the default branch of jumpControl.
        if (list.get(index).getSource() == 10000) {
            if (list.get(index).getType() == 202) {
                jumpControl(list.get(index).getType(), userInfoModel, _id);
            } else if (list.get(index).getType() == 201) {
                jumpControl(list.get(index).getType(), userInfoModel, _id);
            } else {
                toSystemNotification();
            }
        } else {
            jumpControl(list.get(index).getType(), userInfoModel, _id);
        }
    }

    private void longClick(final int index) {
        // The row is captured when the dialog opens, so the deletion acts on the pressed row even
        // if the list is refilled before the user confirms.
        final MsgIndexModel model = list.get(index);
        UIDialogUtil.showDeleteConfirm(getActivity(), new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object content) {
                int pp = (Integer) content;
                // Deletion runs only when the dialog reports 0; any other value leaves the row in
                // place.
                if (pp == 0) {
                    // A parse failure is printed and dropped, so nothing is
                    // deleted.
                    try {
                        long userId = Long.valueOf(model.getOtherId());
                        long msgIndexId = model.get_id();
                        if (model.getType() == 201) {
                            // Type 201 rows also clear every new-friend record.
                            NewFriendManager.deleteAll();
                        }
//                        删除会话及其消息
                        MessageManager.getInstance().deleteMsgIndex(msgIndexId);
                        MessageManager.getInstance().deleteMsg(userId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }


    private void jumpControl(int type, UserInfoModel userInfoModel, long _id) {
        // Every branch resets the stored new-message flag to 0 as well as opening its screen.
        switch (type) {
//            添加联系人
            case 201:
                Intent intent = new Intent(getActivity(), NewFriendActivity.class);
                SharedPreferenceUtil.putInt(getActivity(), SharedConstant.hasNewMsg,0);
                startActivity(intent);

                break;
            default:
                // Any type other than 201 opens the message screen with the built user, the fixed
                // 1000 and the index id.
                ActivityHelper.toAllMessageActivity(getActivity(), userInfoModel, 1000, type,_id);
                SharedPreferenceUtil.putInt(getActivity(), SharedConstant.hasNewMsg,0);
                break;
        }
    }

//    系统通知
    private void toSystemNotification() {
        Intent intent = new Intent(getActivity(), SystemNotificationActivity.class);
        // Like jumpControl, this clears the new-message flag.
        SharedPreferenceUtil.putInt(getActivity(), SharedConstant.hasNewMsg,0);
        startActivity(intent);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // The fresh rows are fetched before the clear, so the shared list is emptied and refilled
        // back to back. The handler message then updates the screen.
        List<MsgIndexModel> msgIndexModels = MessageManager.getInstance().getIndexList();
        list.clear();
        list.addAll(msgIndexModels);
        handler.sendEmptyMessage(0);
    }

    private MessageManager.NotifyDataChanged dataChanged = new MessageManager.NotifyDataChanged() {
        @Override
        public void changed() {
            // Changes are told from the chat service's threads too; the list the adapter shows is
            // refilled on the fragment's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @OnClick(R.id.more)
    public void viewContact() {
        // Reached from the more view through the click listener set in bind.
        Intent intent = new Intent(getActivity(), ContactActivity.class);
        startActivity(intent);
    }

}
