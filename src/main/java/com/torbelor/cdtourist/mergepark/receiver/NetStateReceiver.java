package com.torbelor.cdtourist.mergepark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbelor.cdtourist.mergepark.utils.NetUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;

/**
 * 网络状态广播（CONNECTIVITY_ACTION）：网络断开或恢复时提示用户。
 * 只在状态变化时提示，注册后收到的第一条广播如果是已连接则不提示
 */
public class NetStateReceiver extends BroadcastReceiver {

    // 上次看到的状态，还没收到广播时为null
    private Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetUtil.isConnected(context);
        if (!connected && !Boolean.FALSE.equals(lastConnected)) {
            ToastUtil.showToast(context, "网络已断开");
        } else if (connected && Boolean.FALSE.equals(lastConnected)) {
            ToastUtil.showToast(context, "网络已连接");
        }
        lastConnected = connected;
    }
}
