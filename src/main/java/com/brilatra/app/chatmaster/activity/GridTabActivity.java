package com.brilatra.app.chatmaster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.app.core.activity.BaseActivity;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.event.GridTabRefreshEvent;
import com.brilatra.app.chatmaster.event.UnReadMessageEvent;
import com.brilatra.app.chatmaster.fragment.ContactFragment;
import com.brilatra.app.chatmaster.fragment.FoundFragment;
import com.brilatra.app.chatmaster.fragment.MeFragment;
import com.brilatra.app.chatmaster.fragment.MessageFragment;
import com.brilatra.app.chatmaster.fragment.order.AuthOrderServiceFragment;
import com.brilatra.app.chatmaster.fragment.order.OrderServiceFragment;
import com.brilatra.app.chatmaster.manager.ActHelper;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.NetServiceUtil;
import com.brilatra.app.chatmaster.util.AppUtil;

import de.greenrobot.event.EventBus;

/**
 * The main screen: the Message, Contact, Found, Me and Order tabs, with the unread count on the first.
 * Starts the chat service, the relation sync and the update check; closes itself on the broadcast a
 * logout sends.
 */
public class GridTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static boolean isRunning = false;

    private static final String[] TAGS = {"message", "contact", "found", "me", "order"};
    private static final int[] TABS = {R.id.tab_message, R.id.tab_contact, R.id.tab_found, R.id.tab_me, R.id.tab_order};

    private TextView unreadView;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_tab);
        isRunning = true;
        unreadView = (TextView) findViewById(R.id.unread_count);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tab_group);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_message);
        registerReceiver(closeReceiver, new IntentFilter("com.weico.chatmaster.mainactivity"));
        EventBus.getDefault().register(this);
        // signed in: keep the chat connection up and bring the relations into the local store
        ActHelper.startCoreService(this);
        NetServiceUtil.loadUserRelation();
        // the update check: silent, a newer build comes down over wifi and goes to the installer
        AppUtil.checkVersionNoHint(this, NetClientAPI.VERSION + UserConstant.getCurrentUserInfo().getAccessToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        onEventMainThread(new GridTabRefreshEvent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(closeReceiver);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (TABS[i] == checkedId) {
                if (fragment == null) {
                    transaction.add(R.id.tab_content, newTab(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new MessageFragment();
            case 1:
                return new ContactFragment();
            case 2:
                return new FoundFragment();
            case 3:
                return new MeFragment();
            default:
                // a verified host (is_vip < 0) takes and creates orders; others see theirs
                return UserConstant.getCurrentUserInfo().getIs_vip() < 0
                        ? new AuthOrderServiceFragment() : new OrderServiceFragment();
        }
    }

    public void onEventMainThread(UnReadMessageEvent event) {
        int count = event.getUnreadNumber();
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Reads the unread count again, as stored by the message code. */
    public void onEventMainThread(GridTabRefreshEvent event) {
        onEventMainThread(new UnReadMessageEvent(
                SharedPreferenceUtil.getIntHasDefault(this, SharedConstant.hasNewMsg, 0)));
    }
}
