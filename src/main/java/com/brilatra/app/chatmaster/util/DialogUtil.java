package com.brilatra.app.chatmaster.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatra.app.chatmaster.R;
import com.bumptech.glide.Glide;

/**
 * Progress dialogs shown while a request runs, and the dialogs of the avatar, photo viewer,
 * paid call and red packet.
 */
public class DialogUtil {

    /** A dialog with a spinner and the message; the caller shows and dismisses it. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tips)).setText(msg);
        Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }

    /** Camera (0) or album (1) for a new avatar, handed on as an Integer with a null view. */
    public static void editHeadImage(Context context, UIDialogUtil.DialogCallback callback) {
        UIDialogUtil.showItems(context, new String[]{context.getString(R.string.take_a_picture),
                context.getString(R.string.album)}, callback);
    }

    /** A viewed photo's actions: "Save picture" hands on 0 (an Integer) with a null view. */
    public static void showImageOperateDialog(Context context, UIDialogUtil.DialogCallback callback) {
        UIDialogUtil.showItems(context, new String[]{context.getString(R.string.dlg_save_picture)},
                callback);
    }

    /** Confirms a call at the callee's price per minute; yes and cancel reach the listener. */
    public static void payConfirm(Context context, View.OnClickListener listener, int price) {
        UIDialogUtil.showDialog(context, listener, context.getString(R.string.dlg_pay_confirm, price),
                context.getString(R.string.ok), context.getString(R.string.cancel));
    }

    /**
     * An unopened red packet with the sender's avatar; open closes it and hands on 0 (an
     * Integer) with the open button, cancel only closes it.
     */
    public static void showBonusDialog(Context context, String avatar,
                                       final UIDialogUtil.DialogCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bonus, null);
        Glide.with(context).load(avatar).placeholder(R.mipmap.kd_general_headportrait_100x100)
                .into((ImageView) view.findViewById(R.id.avatar));
        final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.call(v, 0);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
