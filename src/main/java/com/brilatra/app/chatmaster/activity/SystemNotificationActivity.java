package com.brilatra.app.chatmaster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.adapter.SystemNoticeAdapter_v2;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The system notices (messages of source 10000), newest first. While it is on screen isUsing is
 * true, so arriving notices raise no unread count; they are added to the list as they come.
 */
public class SystemNotificationActivity extends BaseActivity implements MessageManager.NotifyMessageChanged {

    public static boolean isUsing = false;

    private static final String TAG = "SystemNotificationActivity";

    private final List<MsgModel> list = new ArrayList<>();
    private SystemNoticeAdapter_v2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notification);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.no_data));
        adapter = new SystemNoticeAdapter_v2(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUsing = true;
        MessageManager.getInstance().addNewMsgListener(TAG, this);
        loadData();
        clearUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isUsing = false;
        MessageManager.getInstance().removeMsgListener(TAG);
    }

    private void loadData() {
        list.clear();
        list.addAll(MessageManager.getInstance().getSystemNotice());
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the system conversation read: the index rows of source 10000 that the message list
     * opens this screen for (all but the new-friend 201 and friend 202 entries).
     */
    private void clearUnread() {
        for (MsgIndexModel indexModel : MessageManager.getInstance().getIndexList()) {
            if (indexModel.getSource() == 10000 && indexModel.getType() != 201 && indexModel.getType() != 202
                    && indexModel.getUnReadCount() > 0) {
                MessageManager.getInstance().updateMsgIndexCount(indexModel.get_id());
            }
        }
    }

    @Override
    public void updateMsgState(MsgModel model) {
    }

    /** Any stored message may be a notice; the list is read again on the main thread. */
    @Override
    public void newArrive() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadData();
                }
            }
        });
    }
}
