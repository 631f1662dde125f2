/*
 * Builds local file paths for voice recordings under UserConstant.RECORDPATH and shows a centered
 * dialog listing the canned refusal messages. The path methods only build strings; nothing here
 * creates directories or files.
 */
package com.brilatra.app.chatmaster.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.app.core.util.AndUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.EmotionListAdapter;

/**
 * Function:获取语音文件相关的工具类
 */
public class VoiceUtil {

    /**
     * 获取声音文件的本地存储地址
     *
     */
    public static String generateLocalPath(long currentAccount, long receiverId,int chatType) {
        // The name joins account, receiver, chat type and the current milliseconds, for example
        // 1_2_0_ followed by the millis and .tmp. Two calls with the same arguments in the same
        // millisecond return the same path.
        String fileName = UserConstant.RECORDPATH + "/" + currentAccount +
                "_" + receiverId + "_" + chatType + "_"
                + System.currentTimeMillis() + ".tmp";
        return fileName;
    }

    /**
     * 根据channel获取当前用户的本地录音地址
     */
    public static String getLocalRecordPath(String channel) {
        // Unlike generateLocalPath, this path is deterministic: there is one file per channel
        // inside a subdirectory named after the current user's id, so the same channel always maps
        // to the same path.
        String fileName = UserConstant.RECORDPATH + "/" + UserConstant.getCurrentUserInfo().getId() + "/" + channel + ".tmp";
        return fileName;
    }
    /**
     * Shows the refusal-message list dialog; when a row is tapped, the callback receives that
     * row's view and its position.
     */
    public static void showRefuseText(final Activity context, final UIDialogUtil.DialogCallback callback){

        View topView = LayoutInflater.from(context).inflate(R.layout.activity_emotion, null);

        topView.findFocus();

        final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(topView); // 设置布局


        dialog.show(); //窗体显示

        // 在dialog.show()之后设置窗口参数
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // The width is the screen width minus 300 pixels, so 1080 becomes 780. These window
        // parameters are applied after show(), once the dialog window exists.
        Point point = AndUtil.getScreenMetrics(context);
        int w = point.x;

        int w1 = w - 300;
        lp.width = w1;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);

        String[] emotionNames = context.getResources().getStringArray(R.array.refuse_msg);

        EmotionListAdapter adapter = new EmotionListAdapter(context, emotionNames);
        ListView listView = (ListView) topView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so the callback starts with
                // the dialog already closing.
                dialog.dismiss();
                callback.call(view,position);

            }

        });

    }

}
