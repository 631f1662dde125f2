/*
 * Fills a ListView of system notices using the card layout system_notice_item_v2: text notices and
 * web link notices share one card, web_view, while image notices use image_layout. getView
 * recycles views through a MyHolder kept in the tag and shapes the card by type. For every row it
 * then sets the title with a fallback, the send time from AppUtil.getMdTime, a jump_to_url click
 * that opens WebViewActivity, and a long-press menu that can copy the message content.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.WebViewActivity;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.util.span.SpanUtil;

import java.util.List;

public class SystemNoticeAdapter_v2 extends MyBaseAdapter<MsgModel> {
    public SystemNoticeAdapter_v2(Context context, List<MsgModel> list) {
        super(context, list);
    }

    /**
     * Reassigned on every getView call, so it is only meaningful for the row being built in that
     * call.
     */
    MyHolder holder;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row inflates the v2 layout and stores its MyHolder as the view's tag; a recycled
        // view takes its holder back from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.system_notice_item_v2, viewGroup, false);
            holder = new MyHolder();
            holder.image_layout = (FrameLayout) view.findViewById(R.id.image_layout);
            holder.msg_img = (ImageView) view.findViewById(R.id.msg_img);
            holder.web_view = (View)view.findViewById(R.id.web_view);
            holder.web_title = (TextView) view.findViewById(R.id.web_title);
            holder.web_img = (ImageView) view.findViewById(R.id.web_img);
            holder.web_index = (TextView) view.findViewById(R.id.web_index);
            holder.margin_bottom = view.findViewById(R.id.margin_bottom);
            holder.jump_to_url = view.findViewById(R.id.jump_to_url);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }
        MsgModel model = list.get(position);
        // Types 100 and 104 both show web_view and both set web_img, jump_to_url and
        // margin_bottom, so a recycled card switches cleanly between them; type 101 swaps to
        // image_layout, and other types change no visibility.
        switch (model.getType()) {
            // plain text message
            case 100:
                // Text notices reuse the card body with up to 30 lines, and hide web_img,
                // jump_to_url and the line above it.
                holder.web_index.setMaxLines(30);
                holder.web_view.setVisibility(View.VISIBLE);
                holder.image_layout.setVisibility(View.GONE);
                holder.web_img.setVisibility(View.GONE);
                holder.jump_to_url.setVisibility(View.GONE);
                holder.margin_bottom.setVisibility(View.GONE);
                holder.web_index.setText(model.getContent());
                break;
            // image message
            case 101:
                // For image notices only image_layout and web_view change visibility.
                holder.image_layout.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.getUrl()).placeholder(R.mipmap.kd_general_headportrait_140_140).into(holder.msg_img);
                holder.web_view.setVisibility(View.GONE);
                break;
            // web link message
            case 104:
                // Link notices get a summary of at most four lines from getContentIndex, with the
                // picture, jump link and margin shown again.
                holder.web_index.setMaxLines(4);
                holder.web_view.setVisibility(View.VISIBLE);
                holder.image_layout.setVisibility(View.GONE);
                holder.web_img.setVisibility(View.VISIBLE);
                holder.jump_to_url.setVisibility(View.VISIBLE);
                holder.margin_bottom.setVisibility(View.VISIBLE);

                holder.web_title.setText(model.getTitle());
                holder.web_index.setText(model.getContentIndex());
                Glide.with(context)
                        .load(model.getTitleImgUrl())
                        .placeholder(R.mipmap.kd_general_headportrait_140_140)
                        .into(holder.web_img);
                break;
        }
        // TextUtils.isEmpty is true for null as well as "", so a type 100 notice with a null title
        // is headed by the system_info string; only this branch makes web_title visible.
        if (TextUtils.isEmpty(model.getTitle())) {
            holder.web_title.setVisibility(View.VISIBLE);
            holder.web_title.setText(R.string.system_info);
        }else {
            holder.web_title.setText(model.getTitle());
        }
        holder.time.setVisibility(View.VISIBLE);
        // Shown for every type, formatted by AppUtil.getMdTime using context.
        holder.time.setText(AppUtil.getMdTime(model.getSendTime(),context));
        // Each bind attaches a listener holding this row's url; jump_to_url is shown by case 104
        // and hidden by case 100.
        holder.jump_to_url.setOnClickListener(new WebviewClickListener(list.get(position).getUrl()));
        SpanUtil.setUrlSpan(holder.web_index);
        holder.web_index.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView txt = (TextView) v;
                // Clears any text selection before the dialog opens.
                if (txt.getText() instanceof Spannable) {
                    Spannable span = (Spannable) txt.getText();
                    Selection.removeSelection(span);
                }
                UIDialogUtil.showMsgOperateDialog(context, new UIDialogUtil.DialogCallback() {
                    @Override
                    public void call(View view, Object content) {
                        // content arrives as an Integer; choice 0 copies the model's getContent()
                        // to the clipboard and confirms with copy_success, and other choices do
                        // nothing here.
                        int i = (int) content;
                        if (i == 0) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(list.get(position).getContent());
                            ToastUtil.showToastShort(context, R.string.copy_success);
                        }
                    }
                });
                // true consumes the long press, so no click follows.
                return true;
            }
        });
        return view;
    }

    /**
     * Views cached for each row; image_layout and web_view are the two panes the type switch
     * chooses between.
     */
    static class MyHolder {
        TextView web_title,web_index,time;
        ImageView msg_img, web_img;
        View web_view;
        View margin_bottom,jump_to_url;
        FrameLayout image_layout;
    }

    /**
     * Keeps the url from bind time and opens WebViewActivity with it as the "urldata" extra.
     */
    private class WebviewClickListener implements View.OnClickListener {
        String url;

        public WebviewClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("urldata", url);
            context.startActivity(intent);
        }
    }
}
