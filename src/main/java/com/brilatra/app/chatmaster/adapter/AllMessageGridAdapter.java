/*
 * Supplies the chat action grid: picture, camera, secret image, voice call, bonus, visit card and
 * invite clerk. Each item pairs an icon selector and a label with one of the action constants,
 * stored as the item's position. addAllNoCallBeans rebuilds listBeans from scratch in a fixed
 * order, and two flags decide whether the voice-call and invite-clerk entries appear. The two
 * update methods pick the flags and then refresh the grid. The stored constant, not the grid
 * index, identifies an action, since indexes shift when optional entries are left out.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.model.AllMessageGridBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片，发送名片
 */

public class AllMessageGridAdapter extends BaseAdapter {
    Context context;
    /**
     * Action codes saved on each bean through setPosition; they are ids, not grid indexes.
     */
    public static final int PICTURE = 0;
    public static final int CAMERA = 1;
    public static final int SECRET_IMAGE = 2;
    public static final int PHONE = 3;
    public static final int BONUS = 4;
    public static final int VISIT_CARD = 5;
    public static final int INVITE_CLERK = 6;

    /**
     * Rebuilt in place by addAllNoCallBeans; the update methods follow each rebuild with
     * notifyDataSetChanged so the grid redraws.
     */
    public List<AllMessageGridBean> listBeans = new ArrayList<>();

    public AllMessageGridAdapter(Context c) {
        this.context = c;
        // The first build leaves out both optional entries, giving five items: picture, camera,
        // secret image, bonus, visit card.
        addAllNoCallBeans(false, false);
    }

    /**
     * Allows the voice-call entry; the flag is passed on as isAddInviteClerk, and the bonus entry
     * is added whatever its value.
     */
    public void updateList(boolean is_add_bonus) {
        listBeans.clear();
        addAllNoCallBeans(true, is_add_bonus);
        notifyDataSetChanged();
    }

    /**
     * The same rebuild with calls off, so the voice-call entry never appears and the flag only
     * decides invite clerk.
     */
    public void updateListNoCall(boolean is_add_bonus) {
        listBeans.clear();
        addAllNoCallBeans(false, is_add_bonus);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // With a null parent the root's layout parameters from the item layout are not
            // applied.
            convertView = View.inflate(context, R.layout.activity_message_grid_item,
                    null);
            mHolder.imageItem = (ImageView) convertView.findViewById(R.id.img_item);
            mHolder.text_item = (TextView) convertView.findViewById(R.id.text_item);
            mHolder.root_view = convertView.findViewById(R.id.root_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled views are refilled with the icon and label of the current item.
        mHolder.imageItem.setBackgroundResource(listBeans.get(position).getImg());
        mHolder.text_item.setText(listBeans.get(position).getText());
        return convertView;
    }

    class ViewHolder {
        ImageView imageItem;
        TextView text_item;
        View root_view;
    }

    private void addAllNoCallBeans(boolean isAddCallBeans ,boolean isAddInviteClerk) {
        listBeans.clear();

        AllMessageGridBean bean = new AllMessageGridBean();
        bean.setImg(R.drawable.kd_info_chat_img_selector);
        bean.setText(context.getString(R.string.pic));
        bean.setPosition(PICTURE);
        listBeans.add(bean);

        bean = new AllMessageGridBean();
        bean.setImg(R.drawable.kd_info_chat_camera_img_selector);
        bean.setText(context.getString(R.string.take_a_picture));
        bean.setPosition(CAMERA);
        listBeans.add(bean);

        bean = new AllMessageGridBean();
        bean.setImg(R.drawable.kd_info_chat_secret_selector);
        bean.setPosition(SECRET_IMAGE);
        bean.setText(context.getString(R.string.secret_img));
        listBeans.add(bean);

        // Voice call needs calls on and invite clerk off. With (true, false) the grid has six
        // items including the call, with (true, true) or (false, true) six including invite clerk,
        // and with (false, false) five.
        if (isAddCallBeans&&!isAddInviteClerk) {
            bean = new AllMessageGridBean();
            bean.setImg(R.drawable.kd_info_chat_call_selector);
            bean.setText(context.getString(R.string.voice_dial));
            bean.setPosition(PHONE);
            listBeans.add(bean);
        }

        bean = new AllMessageGridBean();
        bean.setImg(R.drawable.kd_info_chat_bonus_selector);
        bean.setText(context.getString(R.string.bonus));
        bean.setPosition(BONUS);
        listBeans.add(bean);

        bean = new AllMessageGridBean();
        bean.setImg(R.drawable.kd_info_chat_card_selector);
        bean.setText(context.getString(R.string.personal_visit_card));
        bean.setPosition(VISIT_CARD);
        listBeans.add(bean);

        if (isAddInviteClerk) {
            bean = new AllMessageGridBean();
            bean.setImg(R.drawable.kd_info_chat_invite_clerk_selector);
            bean.setText(context.getString(R.string.invite_clerk));
            bean.setPosition(INVITE_CLERK);
            listBeans.add(bean);
        }
    }
}
