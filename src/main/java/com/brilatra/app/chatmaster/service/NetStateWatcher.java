package com.brilatra.app.chatmaster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听器
 * A receiver for ConnectivityManager.CONNECTIVITY_ACTION (ImCoreService registers it at run time):
 * every connectivity broadcast is handed to the NetChanged listener with the network the device
 * has now.
 */
public class NetStateWatcher extends BroadcastReceiver {

    /**
     * NONE: no connected network; WIFI and MOBILE: connected through that type; OTHER: connected
     * through any other type (ethernet, bluetooth...).
     */
    public enum NetState {
        NONE, WIFI, MOBILE, OTHER
    }

    public interface NetChanged {
        void change(NetState netState);
    }

    private Context context;
    private NetChanged netChanged;

    public NetStateWatcher(Context context, NetChanged netChanged) {
        this.context = context.getApplicationContext();
        this.netChanged = netChanged;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (netChanged != null) {
            netChanged.change(getNetState());
        }
    }

    private NetState getNetState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetState.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetState.MOBILE;
            default:
                return NetState.OTHER;
        }
    }
}
