/*
 * Shows a purchase-confirmation dialog with a message, a close icon and a confirm button, both of
 * which dismiss the dialog and then pass the clicked view to one shared listener. Only the
 * four-argument constructor stores that listener and the message. onCreate sets the layout, sizes
 * the window, then binds the views and applies the stored message.
 */
package com.brilatra.app.chatmaster.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.util.AndUtil;
import com.brilatra.app.chatmaster.R;

public class BuyConfirmDialog extends Dialog {

    TextView buyConfirmContent, confirm;
    ImageView buyConfirmFinish;

    View.OnClickListener onClickListener;
    String content;

    public BuyConfirmDialog(Context context) {
    	super(context);
    }

    public BuyConfirmDialog(Context context, int theme, View.OnClickListener onClickListener,String content) {
        super(context, theme);
        this.onClickListener = onClickListener;
		this.content = content;
    }

    public BuyConfirmDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buyconfirm);
        initSize();
        initView();
    }

    private void initSize() {
        final Window window = getWindow();
        WindowManager.LayoutParams wp = window.getAttributes();
        int screenWIdth = AndUtil.getScreenMetrics(getContext()).x;
        // Width comes from the x value of the screen metrics minus 160 pixels, so a 1080-wide
        // screen gives a 920-pixel dialog.
        wp.width = screenWIdth-160;
        wp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wp);
    }

    private void initView() {

        buyConfirmFinish = (ImageView) findViewById(R.id.buy_confirm_finish);
        buyConfirmContent = (TextView) findViewById(R.id.buy_confirm_content);
        confirm = (TextView) findViewById(R.id.confirm);

        buyConfirmFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing before forwarding lets the listener act after the dialog is closed;
                // it gets the clicked view, so it can tell close from confirm.
                dismiss();
                onClickListener.onClick(v);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onClick(v);
            }
        });

        buyConfirmContent.setText(content);

    }


    public void showDialog(String content) {
        this.content = content;
        // The text view stays null until onCreate runs, so before the first show only the field is
        // set and initView applies it later.
        if (this.buyConfirmContent != null)
            this.buyConfirmContent.setText(content);
        if (!this.isShowing())
            this.show();
    }
}
