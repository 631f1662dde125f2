/*
 * Lists assistants with avatar, name, gender, age and a level label, and in edit mode lets each
 * row's level be stepped with add and remove buttons. levelMap maps numeric level keys to display
 * labels; setLevelMap rebuilds levelPosition from those keys, and the step methods walk that
 * ordered list. A vip value of 0 is treated as -1 for both label lookup and stepping. A step
 * writes the new level back into the list item and redraws the list; a long press calls
 * deleteClerk, so the context must be a MyAssistantActivity.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.adapter.MyBaseAdapter;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.contact.MyAssistantActivity;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyAssistantAdapter extends MyBaseAdapter<UserInfoModel> {
    /**
     * Reassigned on each getView call, so it only refers to the row being bound.
     */
    private ViewHolder viewHolder;
    /**
     * Chooses between the level editor and the plain level label; changing it does not redraw rows
     * by itself.
     */
    private boolean edit = false;
    private Map<String, String> levelMap = new HashMap<>();
    /**
     * levelMap's keys as ints in order; the step methods index into it, so it must be non-empty
     * before add or remove is tapped.
     */
    List<Integer> levelPosition = new ArrayList<>();

    public MyAssistantAdapter(Context context, List<UserInfoModel> list) {
        super(context, list);
    }

    /**
     * Returns the map the adapter uses; changes made through it reach levelPosition only when
     * setLevelMap is called again.
     */
    public Map<String, String> getLevelMap() {
        return levelMap;
    }

    /**
     * The new map is kept and levelPosition is rebuilt from its keys.
     */
    public void setLevelMap(Map<String, String> levelMap) {
        this.levelMap = levelMap;
        sortLevelMap();
    }

    //升序排列
    private void sortLevelMap() {
        try {
            // Cleared first so keys from an earlier map do not linger; keys "2", "-1", "1" end up
            // as [-1, 1, 2]. A non-numeric key makes parseInt throw, leaving the keys read before
            // it unsorted.
            levelPosition.clear();
            Iterator<Map.Entry<String, String>> it = levelMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entrySet = it.next();
                levelPosition.add(Integer.parseInt(entrySet.getKey()));
            }

            Collections.sort(levelPosition);//升序排列
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getEdit() {
        return edit;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.assistant_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.headView = (RoundRectImageView) convertView.findViewById(R.id.head_image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nick_name);
            viewHolder.ageBg = (View) convertView.findViewById(R.id.age_sex_bg);
            viewHolder.genderView = (ImageView) convertView.findViewById(R.id.gender);
            viewHolder.ageView = (TextView) convertView.findViewById(R.id.age);
            viewHolder.clerkLevel = (TextView) convertView.findViewById(R.id.clerk_level);
            viewHolder.editView = convertView.findViewById(R.id.edit_level_layout);
            viewHolder.removeView = (ImageView) convertView.findViewById(R.id.remove);
            viewHolder.addView = (ImageView) convertView.findViewById(R.id.add);
            viewHolder.editLevelView = (TextView) convertView.findViewById(R.id.edit_level_text);

            viewHolder.assistantView = convertView.findViewById(R.id.assistant_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The placeholder shows while the avatar loads or when it is missing.
        Glide.with(context).load(list.get(i).getAvatar()).placeholder(R.mipmap.kd_general_headportrait_140_140).centerCrop().into(viewHolder.headView);
        viewHolder.nameView.setText(list.get(i).getNick_name());
        // Gender 0 picks the boy drawables; any other value picks the girl ones.
        viewHolder.ageBg.setBackgroundResource(list.get(i).getGender() == 0 ? R.drawable.cm_home_gender_boy : R.drawable.cm_home_gender_girl);
        viewHolder.genderView.setImageResource(list.get(i).getGender() == 0 ? R.mipmap.homepage_profile_boy : R.mipmap.homepage_profile_girl);

        // A missing birthday shows 18, as does any exception from AppUtil.getAge.
        try {
            if (list.get(i).getBirthday() == null) {
                viewHolder.ageView.setText("18");
            } else {
                viewHolder.ageView.setText("" + AppUtil.getAge(list.get(i).getBirthday()));
            }
        } catch (Exception e) {
            viewHolder.ageView.setText("18");
        }

        // Both views are hidden first and exactly one is then shown, so a recycled row never keeps
        // the other mode's view.
        viewHolder.editView.setVisibility(View.GONE);
        viewHolder.clerkLevel.setVisibility(View.GONE);
        if (edit) {
            viewHolder.editView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clerkLevel.setVisibility(View.VISIBLE);
        }

        // With labels loaded, vip 0 is looked up under key "-1"; without them the raw vip number
        // is shown.
        if (levelMap.size() > 0) {
            Integer vip = list.get(i).getIs_vip();
            if (vip == 0) {
                vip = -1;
            }
            viewHolder.clerkLevel.setText(levelMap.get("" + vip));
            viewHolder.editLevelView.setText(levelMap.get("" + vip));
        } else {
            viewHolder.clerkLevel.setText("" + list.get(i).getIs_vip());
            viewHolder.editLevelView.setText("" + list.get(i).getIs_vip());
        }

        // Steps to the previous entry: with levelPosition [-1, 1, 2], vip 2 becomes 1, 1 becomes
        // -1, and 0 (as -1) stays -1 and is stored as -1.
        viewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer level = list.get(i).getIs_vip();
                if (level == 0) {
                    level = -1;
                }
                level = getTopLevel(level);
                list.get(i).setIs_vip(level);
                notifyDataSetChanged();
            }
        });

        // Steps to the next entry: with [-1, 1, 2], vip 0 (as -1) becomes 1, 1 becomes 2, and 2
        // stays 2.
        viewHolder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer level = list.get(i).getIs_vip();
                if (level == 0) {
                    level = -1;
                }
                level = getBelowLevel(level);
                list.get(i).setIs_vip(level);
                notifyDataSetChanged();
            }
        });

        viewHolder.assistantView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MyAssistantActivity) context).deleteClerk(list.get(i).getId());
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        return convertView;
    }

    /**
     * Returns the entry before level in levelPosition; the first entry is returned unchanged, and
     * a level absent from the list jumps to the first entry. levelPosition must not be empty,
     * since get(0) is read first.
     */
    private int getTopLevel(int level) {
        if (levelPosition.get(0).intValue() != level) {
            for (int i = 0; i < levelPosition.size(); i++) {
                if (levelPosition.get(i).intValue() == level) {
                    level = levelPosition.get(i - 1);
                    return level;
                }
            }
            level = levelPosition.get(0);
            return level;
        }
        return level;
    }

    /**
     * Returns the entry after level; the last entry is returned unchanged, but a level absent from
     * the list falls back to the first entry, so with [-1, 1, 2] a level of 5 becomes -1.
     */
    private int getBelowLevel(int level) {
        if (levelPosition.get(levelPosition.size() - 1).intValue() != level) {
            for (int i = 0; i < levelPosition.size(); i++) {
                if (levelPosition.get(i).intValue() == level) {
                    level = levelPosition.get(i + 1);
                    return level;
                }
            }
            level = levelPosition.get(0);
            return level;
        }
        return level;
    }

    /**
     * Holds one row's views and is stored in the row's tag.
     */
    class ViewHolder {
        RoundRectImageView headView;
        TextView nameView, ageView, clerkLevel, editLevelView;
        ImageView genderView, removeView, addView;
        View ageBg, editView, assistantView;
    }
}
