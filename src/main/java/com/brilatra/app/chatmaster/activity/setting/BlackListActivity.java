/*
 * Shows the current user's blocked list. The list is filled first from the local store, then from
 * the server, and both fills refresh the screen by posting to the handler. The handler switches
 * between the list and the empty placeholder and refreshes the adapter. A server reply with code 0
 * replaces both the shown list and the local store. Other codes and failures leave the local
 * entries on screen. The adapter reports removals back through delete.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.BlackListAdapter;
import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetBlackListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BlackListActivity extends BaseActivity implements BlackListAdapter.RemoveListener {

    @Bind(R.id.title) TextView title;
    @Bind(R.id.list_view) ListView listView;
    @Bind(R.id.no_data) LinearLayout noData;

    private BlackListAdapter adapter;
    /**
     * The adapter shares this list. It is only cleared, refilled or shrunk in place and never
     * reassigned, so every change reaches the adapter.
     */
    private List<BlackListModel> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black);

        // initView must run before loadData, because the handler calls the adapter that initView
        // creates.
        initView();

        loadData();
    }

    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    private void initView() {
        title.setText(R.string.black_list);

        adapter = new BlackListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void loadData(){
        List<BlackListModel> ll = BlackListManager.getBlackList();
        list.clear();
        list.addAll(ll);
        // The server reply comes back through the callback, so the message posted next shows the
        // local entries in the meantime.
        loadFromNet();
        handler.sendEmptyMessage(0);
    }

    private void loadFromNet() {
        NetClientAPI.getBlackList(UserConstant.getCurrentUserInfo().getId(), new Callback<GetBlackListResponse>() {
            @Override
            public void success(GetBlackListResponse getBlackListResponse, Response response) {
                if (getBlackListResponse.getCode() == 0) {
                    List<BlackListModel> ll = getBlackListResponse.getResult().getBlacklist();
                    list.clear();
                    list.addAll(ll);
                    // The server copy replaces the local one, so the next opening starts from it.
                    BlackListManager.deleteAll();
                    BlackListManager.addBlacks(list);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only logs the error; the list keeps whatever the local store supplied.
                error.printStackTrace();

            }
        });
    }

    @Override
    public void delete(int positoin) {
        // The placeholder appears only when the last entry is removed. For example, deleting
        // position 0 of a one-entry list leaves a size of 0 and hides the list view.
        list.remove(positoin);
        adapter.notifyDataSetChanged();
        if (list.size() <= 0){
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // Refreshes the list and toggles the empty placeholder on the UI thread
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (list.isEmpty()) {
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else {
                noData.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    };
}
