/*
 * Shows a row of recommended users, each with a square avatar, a nickname and, when the user has
 * voice clips, a play control for the first clip. Each UserInfoModel carries a voice state that
 * onBindViewHolder maps to an idle icon (0), a loading icon (1) or a running animation (2).
 * Tapping the control either stops playback or marks the row 1 and asks MyAudioManager to play the
 * clip. The manager's PlayingListener callbacks then move the row to 2 or back to 0, matching each
 * event to a row by both position and first-clip URL.
 */
package com.brilatra.app.chatmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.widget.RoundRectImageView;
import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;

import java.util.List;

public class RecommendItemRecyclerAdapter extends BaseRecyclerAdapter<UserInfoModel, RecommendItemRecyclerAdapter.RecommendItemHolder> implements MyAudioManager.PlayingListener{

    /**
     * Side length in pixels applied to both width and height of every avatar.
     */
    private int height;
    /**
     * Lets the anonymous click listeners pass the adapter itself as the playing listener, since
     * this inside them is the listener.
     */
    RecommendItemRecyclerAdapter thisAdapter;
    private int parentPosition = 0;
    private Activity activity;
    private MyAudioManager audioManager;
    /**
     * Optional hook invoked on progress and stop events; when it is null those calls are skipped.
     */
    private DiscoveryRecyclerAdapter.RequestFocus requestFocus;
    /**
     * onLoadingComplete refreshes through this Handler, so notifyDataSetChanged runs on the looper
     * of the thread that constructed the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    public RecommendItemRecyclerAdapter(Activity c, List<UserInfoModel> list, int height, int parentPosition) {
        super(c, list);
        this.activity = c;
        this.height = height;
        this.parentPosition = parentPosition;
        thisAdapter = this;
        // The adapter registers as listener here and again before each playback starts.
        audioManager = MyAudioManager.getIntance(thisAdapter,activity);
    }
    public DiscoveryRecyclerAdapter.RequestFocus getRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(DiscoveryRecyclerAdapter.RequestFocus requestFocus) {
        this.requestFocus = requestFocus;
    }
    /**
     * Sets only context and list, so height stays 0 and no audio manager is created.
     */
    public RecommendItemRecyclerAdapter(Context c, List<UserInfoModel> list) {
        super(c, list);
    }

    @Override
    public RecommendItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recommend_item_item, parent, false);
        RecommendItemHolder holder = new RecommendItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendItemHolder holder, final int position) {
        // Forces a square avatar: a height of 200 gives a 200 by 200 image.
        ViewGroup.LayoutParams paramsHead = holder.headImage.getLayoutParams();
        paramsHead.height = height;
        paramsHead.width = height;
        holder.headImage.setLayoutParams(paramsHead);
        Glide.with(context).load(list.get(position).getAvatar()).placeholder(R.mipmap.kd_general_headportrait_150x150).centerCrop().into(holder.headImage);
        holder.recommendUserName.setText(list.get(position).getNick_name());

        // The control appears only when at least one clip exists, and it shows the duration of the
        // first clip only.
        if (list.get(position).getVoices() != null && list.get(position).getVoices().size() >= 1) {
            holder.voiceView.setVisibility(View.VISIBLE);
            holder.voiceText.setText(AppUtil.timeConvert(list.get(position).getVoices().get(0).getTime()));
        } else {
            holder.voiceView.setVisibility(View.GONE);
        }

        switch (list.get(position).getVoiceState()) {
            case 0:
                holder.voicePlay.setBackgroundResource(R.mipmap.kd_found_voice);
                break;
            case 1:
                holder.voicePlay.setBackgroundResource(R.mipmap.kd_found_voice_loading);
                break;
            case 2:
                holder.voicePlay.setBackgroundResource(R.drawable.voice_anima);
                // The drawable is cached from the first row bound in state 2 and started only if
                // idle; stop, completion and failure set it back to null so the next playing bind
                // caches it again.
                if (animationDrawable == null) {
                    animationDrawable = (AnimationDrawable) holder.voicePlay.getBackground();
                }
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                holder.voicePlay.postInvalidate();
                break;
        }

        holder.voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the playing row stops it and resets all rows. Any other tap first
                // resets every row to 0, so at most one row shows loading, then starts that row's
                // first clip.
                if (list.get(position).getVoiceState() == 2) {
                    stopVoice();
                    resetVoiceState();
                } else {
                    resetVoiceState();
                    if (list.get(position).getVoices() != null && list.get(position).getVoices().size() >= 1) {
                        list.get(position).setVoiceState(1);
                        audioManager.setPlayingListener(thisAdapter);
                        audioManager.startPlayingVoiceByCache(list.get(position).getVoices().get(0).getUrl(), position);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.toUserInfoActivity(context, list.get(position));
            }
        });
    }
    private AnimationDrawable animationDrawable;

    public void stopVoice() {
        animationDrawable = null;
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
            LogUtil.e("audioManager.stopPlaying();==============");
        }
    }

    /**
     * Changes states without notifying, so each caller refreshes the list itself.
     */
    private void resetVoiceState() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setVoiceState(0);
        }
    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl) {

    }

    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl) {
        if (position >= 0 && position < list.size()) {
            if (isSame(dataUrl, position)) {
                list.get(position).setVoiceState(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String dataUrl) {
        LogUtil.e("onLoadingComplete" + position);
        LogUtil.e("onLoadingComplete" + dataUrl);
        if (position >= 0 && position < list.size()) {
            if (isSame(dataUrl, position)) {
                LogUtil.e("issame");
                list.get(position).setVoiceState(2);
                //强制更新
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void updateProcess(long current, int total, int position, String dataUrl) {
        if (position >= 0 && position < list.size()) {
            //上层Adapter获取焦点
            if (requestFocus != null) {
                requestFocus.requestFocus();
            }
            // The first progress tick for a loading row switches it to 2 and refreshes; later
            // ticks return here without another refresh, though focus is still requested on each.
            if (list.get(position).getVoiceState() == 2) {
                return;
            }
            if (isSame(dataUrl, position)) {
                list.get(position).setVoiceState(2);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayingComplete(MediaPlayer mp, int process, int position, String dataUrl) {
        LogUtil.e("onPlayingComplete" + position);
        LogUtil.e("onPlayingComplete" + dataUrl);
        // Cleared before the position check, so even an event for a row that is out of range
        // resets the cached animation.
        animationDrawable = null;
        if (position >= 0 && position < list.size()) {
            if (isSame(dataUrl, position)) {
                LogUtil.e("url:" + list.get(position).getVoices().get(0).getUrl());
                list.get(position).setVoiceState(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStopPlaying(int position, String dataUrl) {
        animationDrawable = null;
        if (position >= 0 && position < list.size()) {
            if (requestFocus != null) {
                requestFocus.requestFocus();
            }
            if (isSame(dataUrl, position)) {
                list.get(position).setVoiceState(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayingFailed(Object object, int position, String dataUrl) {
        animationDrawable = null;
        if (position >= 0 && position < list.size()) {
            if (isSame(dataUrl, position)) {
                list.get(position).setVoiceState(0);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Guards against events from a clip that no longer belongs to the row. For example, if row 3's
     * first clip URL is "a" and an event for position 3 carries "b", this returns false and the
     * row is left unchanged.
     */
    private boolean isSame(String dataUrl, int position) {
        if (list.get(position).getVoices() != null && list.get(position).getVoices().size() >= 1) {
            if (list.get(position).getVoices().get(0).getUrl().equals(dataUrl)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Fields are filled by ButterKnife.bind through the matching ViewBinder.
     */
    public class RecommendItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_image)
        RoundRectImageView headImage;
        @Bind(R.id.voice_play)
        ImageView voicePlay;
        @Bind(R.id.voice_text)
        TextView voiceText;
        @Bind(R.id.voice_view)
        LinearLayout voiceView;
        @Bind(R.id.recommend_user_name)
        TextView recommendUserName;
        @Bind(R.id.item_root)
        View itemRoot;

        public RecommendItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Runs after binding because headImage is null until ButterKnife.bind assigns it.
            headImage.setRectAdius(10);
        }
    }
}
