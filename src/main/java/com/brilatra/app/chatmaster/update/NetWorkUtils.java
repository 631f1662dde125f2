/*
 * Looks up the active network once, when the object is constructed. It then answers connectivity
 * and network-type queries from that stored snapshot.
 */
package com.brilatra.app.chatmaster.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 存储系统网络连接服务引用以及其可能用到的变量
 */
public class NetWorkUtils {
    //系统网络连接服务引用
    private ConnectivityManager connectivityManager;
    //当前简单网络信息
    private NetworkInfo networkInfo;
    private Context mContext;

    public NetWorkUtils(Context context) {
        mContext = context;
        connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is read only here, so a later network change is not seen until a new
        // instance is made. The value is null when no network is active.
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        // A null snapshot counts as disconnected.
        return networkInfo != null ? networkInfo.isConnected() ?
                true : false : false;
    }

    /**
     * 获取网络类型：0：无网络，1：wifi，2：其他网络
     *
     * @return 网络类型
     */
    public int getNetType() {
        int netType = 0;
        // This check also guards against a null networkInfo before getType is called on it.
        if (isConnected()) {
            // Any connected network that is not Wi-Fi, such as mobile data, yields 2.
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                netType = 2;
            } else {
                netType = 1;
            }
        } else {
            netType = 0;
        }
        return netType;
    }
}
