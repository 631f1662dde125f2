/*
 * Fills a ListView of system notices; each MsgModel shows as plain text, an image or a web link
 * card depending on its type, together with its send time. getView reuses a convert view through
 * its tag and switches three content panes to suit the type. It attaches a click listener that
 * opens WebViewActivity with the model's url, and a long-press menu whose first choice copies the
 * message content.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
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

public class SystemNoticeAdapter extends MyBaseAdapter<MsgModel> {
    public SystemNoticeAdapter(Context context, List<MsgModel> list) {
        super(context, list);
    }

    /**
     * Reassigned at the start of each getView call, so it refers to the current row's holder only
     * while that call runs.
     */
    MyHolder holder;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row inflates system_notice_item and caches its views in a MyHolder stored as the
        // view's tag; a recycled view reads that holder back instead of searching again.
        if (view == null) {
            view = inflater.inflate(R.layout.system_notice_item, viewGroup, false);
            holder = new MyHolder();
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.imageView = (ImageView) view.findViewById(R.id.image);

            holder.webTitle = (TextView) view.findViewById(R.id.web_title);
            holder.webIndex = (TextView) view.findViewById(R.id.web_index);
            holder.webView = view.findViewById(R.id.web_view);
            holder.webImage = (ImageView) view.findViewById(R.id.web_img);

            holder.content = (TextView) view.findViewById(R.id.msg_content);
            holder.contentImg = (ImageView) view.findViewById(R.id.msg_img);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }
        MsgModel model = list.get(position);
        // Each handled type sets the visibility of all three panes, because a recycled view may
        // still show another type's pane; any type other than 100, 101 or 104 changes none of
        // them.
        switch (model.getType()) {
            // plain text message
            case 100:
                holder.webView.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.contentImg.setVisibility(View.GONE);
                holder.content.setText(model.getContent());
                break;
            // image message
            case 101:
                holder.webView.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.contentImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.getUrl()).placeholder(R.mipmap.kd_general_headportrait_140_140).into(holder.contentImg);
                break;
            // web link message
            case 104:
                holder.webView.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.contentImg.setVisibility(View.GONE);
                holder.webTitle.setText(model.getTitle());
                Glide.with(context)
                        .load(model.getTitleImgUrl())
                        .placeholder(R.mipmap.kd_general_headportrait_140_140)
                        .into(holder.webImage);
                holder.webIndex.setText(model.getContentIndex());
                break;
        }
        // Time and both listeners are set for every type, so each bind replaces whatever a
        // recycled view carried.
        holder.time.setText(AppUtil.getStrTime(model.getSendTime()));
        // A new listener per bind carries this row's url; the card it sits on is made visible only
        // for type 104.
        holder.webView.setOnClickListener(new WebviewClickListener(list.get(position).getUrl()));
        SpanUtil.setUrlSpan(holder.content);
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView txt = (TextView) v;
                // Any selection left in spannable text is cleared before the dialog opens.
                if (txt.getText() instanceof Spannable) {
                    Spannable span = (Spannable) txt.getText();
                    Selection.removeSelection(span);
                }
                UIDialogUtil.showMsgOperateDialog(context, new UIDialogUtil.DialogCallback() {
                    @Override
                    public void call(View view, Object content) {
                        // The dialog reports the chosen item as an Integer in content; only choice
                        // 0 is handled, copying the model's content to the clipboard and showing
                        // copy_success.
                        int i = (int) content;
                        if (i == 0) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(list.get(position).getContent());
                            ToastUtil.showToastShort(context, R.string.copy_success);
                        }
                    }
                });
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return view;
    }

    static class MyHolder {
        TextView time, content,webIndex,webTitle;
        ImageView imageView, contentImg,webImage;
        View webView;
    }

    /**
     * Holds the url captured at bind time and, when clicked, starts WebViewActivity with it as the
     * "urldata" extra.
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
