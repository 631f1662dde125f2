package com.brilatra.app.chatmaster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话状态广播接收器
 * Receives TelephonyManager.ACTION_PHONE_STATE_CHANGED while a call screen has it registered
 * (LimitChatActivity.registerPhone) and hands the new state to that screen's PhoneStateListener
 * as a TelephonyManager.CALL_STATE_* value with the incoming number. Needs READ_PHONE_STATE.
 */
public class PhoneReceiver extends BroadcastReceiver {

    private PhoneStateListener listener;

    public PhoneReceiver(PhoneStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        int callState;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        } else {
            // A broadcast without a known state carries nothing to hand on.
            return;
        }
        listener.onCallStateChanged(callState, incomingNumber);
    }
}
