/*
 * Drives the discovery list: the first positions are banner headers, each an auto-scrolling pager
 * with one dot per page, and the rest are user rows taken from list. A user row shows avatar, age,
 * gender, VIP badge, last update time and, if the user has voices, the first clip's duration. The
 * voice state of each UserInfoModel picks the play icon. A tap sets that state to 1 and asks the
 * shared MyAudioManager to play, and the adapter, registered as its PlayingListener, moves it to 2
 * on load or progress and back to 0 on stop, completion or error. Every change is followed by
 * notifyDataSetChanged so all rows redraw from these states.
 */
package com.brilatra.app.chatmaster.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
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
import com.brilatra.app.chatmaster.model.DiscoveryBannerModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRecyclerAdapter extends BaseRecyclerAdapter<UserInfoModel, RecyclerView.ViewHolder> implements
        MyAudioManager.PlayingListener {
    /**
     * Holds the animation started by the last row bound in voice state 2; each such bind replaces
     * it.
     */
    AnimationDrawable animationDrawable;
    /**
     * The three view-type constants only need to differ from one another; getItemViewType returns
     * them and onCreateViewHolder switches on them.
     */
    public static final int HEADER = 1111;
    public static final int FOOTER = 2222;
    public static final int ITEM = 3333;
    /**
     * Each banner model here renders as one header row at the top of the list, before any user
     * row.
     */
    private List<DiscoveryBannerModel> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();
    private RequestFocus requestFocus;
    /**
     * Kept so the anonymous voice click listener can register this adapter with the audio manager;
     * inside that listener, this refers to the listener.
     */
    DiscoveryRecyclerAdapter thisAdapte = this;

    public void setRequestFocus(RequestFocus requestFocus) {
        this.requestFocus = requestFocus;
    }

    MyAudioManager audioManager;

    /**
     * The audio manager is obtained with this adapter and the activity, so its callbacks arrive in
     * the PlayingListener methods below.
     */
    public DiscoveryRecyclerAdapter(Activity context, List list) {
        super(context, list);
        this.audioManager = MyAudioManager.getIntance(this, context);
    }


    @Override
    public int getItemCount() {

        // Headers plus users, for example 1 banner and 10 users give 11 positions; a null list
        // yields 0 even when headers exist.
        return list == null ? 0 : list.size() + headers.size();
    }


    /**
     * Asks the manager to stop only while it reports playback, so calling this when idle does
     * nothing.
     */
    public void stopVoice() {
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
            LogUtil.e("audioManager.stopPlaying();==============");
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below headers.size() are banners and the rest are shifted down to list
        // indexes; with one header, position 3 binds list item 2.
        if (position < headers.size()) {
            processHeaderHolder((HeaderViewHolder) holder, position);
        } else {
            processItemHolder((NormalViewHolder) holder, position - headers.size());
        }
    }

    private void processHeaderHolder(final HeaderViewHolder holder, int position) {
        if (headers.size() > 0) {
            holder.viewPager.setVisibility(View.VISIBLE);
            holder.bannerAdapter = new BannerPagerAdapter(context, headers.get(position).getList());

            holder.viewPager.setAdapter(holder.bannerAdapter);

            // One dot per banner page; the container is emptied first so rebinding a recycled
            // header does not stack a second row of dots.
            int size = headers.get(position).getList().size();
            holder.imageViews = new ImageView[size];
            holder.bottomView.removeAllViews();

            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);
                imageView.setLayoutParams(params);
                imageView.setPadding(5, 5, 5, 5);
                holder.imageViews[i] = imageView;

                // The first dot starts in the selected style because the pager has just been given
                // a new adapter.
                if (i == 0) {
                    holder.imageViews[i].setBackgroundResource(R.mipmap.kd_guide_dot_down);
                } else {
                    holder.imageViews[i].setBackgroundResource(R.mipmap.kd_guide_dot_up);
                }
                holder.bottomView.addView(holder.imageViews[i]);
            }
            // Only onPageSelected acts: it marks the dot at position modulo the dot count and
            // resets the others, for example with 4 dots a selected position of 6 highlights dot
            // 2. With no pages the loop body never runs, so the modulo is never taken by zero.
            holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < holder.imageViews.length; i++) {
                        int pp = position % holder.imageViews.length;
                        holder.imageViews[pp].setBackgroundResource(R.mipmap.kd_guide_dot_down);
                        if (pp != i) {
                            holder.imageViews[i].setBackgroundResource(R.mipmap.kd_guide_dot_up);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Auto scrolling is started on every bind, and touching the pager is set not to stop
            // it.
            holder.viewPager.startAutoScroll();
            holder.viewPager.setStopScrollWhenTouch(false);
        } else {
            holder.viewPager.setVisibility(View.GONE);
        }

    }

    private void processFooterHolder(FooterViewHolder holder, int position) {

    }


    /**
     * Here position is a list index, already shifted past the headers by onBindViewHolder.
     */
    private void processItemHolder(final NormalViewHolder holder, final int position) {
        // A null entry binds nothing, so the row keeps whatever the recycled holder last
        // displayed.
        if (list.get(position) != null) {
            Glide.with(context).load(list.get(position).getAvatar())
                    .placeholder(R.mipmap.kd_general_headportrait_150x150)
                    .centerCrop().into(holder.headImage);
            holder.recentTime.setText(AppUtil.getRecentTime(context, list.get(position).getLast_update_time()));
            holder.mottoText.setText(list.get(position).getSlogan());
            holder.nickNames.setText(list.get(position).getNick_name());
            holder.nickNames.postInvalidate();

            // A missing birthday clears the age text instead of leaving a previous user's age.
            if (list.get(position).getBirthday() != null) {
                holder.ageText.setText(AppUtil.getAge(list.get(position).getBirthday()) + "");
            } else {
                holder.ageText.setText("");
            }
            // Only genders 0 and 1 set the icon and background; null or any other value leaves
            // those views as they were.
            if (list.get(position).getGender() != null) {//0  boy   1   girl
                switch (list.get(position).getGender()) {
                    case 0:
                        holder.genderImage.setImageResource(R.mipmap.homepage_profile_boy);
                        holder.genderAgeBg.setBackgroundResource(R.drawable.cm_home_gender_boy);
                        break;
                    case 1:
                        holder.genderImage.setImageResource(R.mipmap.homepage_profile_girl);
                        holder.genderAgeBg.setBackgroundResource(R.drawable.cm_home_gender_girl);
                        break;
                }
            }
            // Only a negative value shows the badge; 0 and above hide it.
            if (list.get(position).getIs_vip() < 0) {//已经是会员了
                holder.vipImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipImage.setVisibility(View.GONE);
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position) != null) {
                        ActivityHelper.toUserInfoActivity(context, list.get(position));
                    }
                }
            });
            // The voice area appears only when at least one clip exists, and its label shows the
            // first clip's time converted by AppUtil.timeConvert.
            if (list.get(position).getVoices() == null || list.get(position).getVoices().size() < 1) {
                holder.voiceView.setVisibility(View.GONE);
            } else {
                holder.voiceView.setVisibility(View.VISIBLE);
                holder.voiceText.setText(AppUtil.timeConvert(list.get(position).getVoices().get(0).getTime()));
            }
            // State 0 shows the idle icon, 1 the loading icon, and 2 the animated drawable, which
            // is cast to AnimationDrawable and started; any other value leaves the icon unchanged.
            switch (list.get(position).getVoiceState()) {
                case 0:
                    holder.voiceState.setImageResource(R.mipmap.kd_found_voice);
                    break;
                case 1:
                    holder.voiceState.setImageResource(R.mipmap.kd_found_voice_loading);
                    break;
                case 2:
                    holder.voiceState.setImageResource(R.drawable.voice_anima);
                    animationDrawable = (AnimationDrawable) holder
                            .voiceState.getDrawable();
                    animationDrawable.start();
                    break;
            }
            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row in state 2 stops playback and puts every row back to 0.
                    if (list.get(position).getVoiceState() == 2) {

                        stopVoice();
                        resetVoiceState();
                    } else {
                        // Every row is reset before this one is marked 1, so only one row can show
                        // loading or playing at a time; the list index goes to the manager so its
                        // callbacks can find this row again.
                        resetVoiceState();
                        if (list.get(position).getVoices() == null || list.get(position).getVoices().size() < 1) {

                        } else {
                            audioManager
                                    .setPlayingListener(thisAdapte);
                            list.get(position).setVoiceState(1);
                            audioManager.startPlayingVoiceByCache(list.get
                                    (position).getVoices().get(0).getUrl(), position);
                        }
                        notifyDataSetChanged();
                    }

                }
            });

        }


    }

    /**
     * Sets every entry to 0 without notifying; the tap handler's start path calls
     * notifyDataSetChanged afterwards.
     */
    private void resetVoiceState() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setVoiceState(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 users, positions 0 and 1 are HEADER, 2 to 6 are ITEM, and 7 onward
        // would be FOOTER.
        if (position < headers.size()) {
            return HEADER;
        } else if (position >= headers.size() + list.size()) {
            return FOOTER;
        } else {
            return ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only HEADER and ITEM inflate a layout; any other view type returns null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                View header = layoutInflater.inflate(R.layout.found_bannber_layout, parent, false);
                holder = new HeaderViewHolder(header);
                break;

            case ITEM:
                View item = layoutInflater.inflate(R.layout.discovery_item_v2, parent, false);
                holder = new NormalViewHolder(item);
                break;

        }
        return holder;
    }

    /**
     * Replaces the current banners rather than appending to them, then redraws every row because
     * all user positions shift.
     */
    public void addHeader(List<DiscoveryBannerModel> list) {
        headers.clear();
        headers.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * With no headers left, position 0 becomes the first user row.
     */
    public void removeHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void addFooter() {

    }

    /**
     * Clears the footer views and redraws the list.
     */
    public void removeFoofer() {
        footers.clear();
        notifyDataSetChanged();

    }

    /**
     * Called from updateProcess on every progress report for a row that is in range.
     */
    public interface RequestFocus {
        void requestFocus();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.view_pager)
        AutoScrollViewPager viewPager;
        @Bind(R.id.bottom)
        LinearLayout bottomView;
        ImageView[] imageViews;
        BannerPagerAdapter bannerAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Cycling is switched on once per created holder, before any banner adapter is
            // attached.
            viewPager.setCycle(true);

        }


    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_image)
        RoundRectImageView headImage;
        @Bind(R.id.nick_name_discover)
        TextView nickNames;
        @Bind(R.id.motto)
        TextView mottoText;
        @Bind(R.id.age_sex)
        TextView ageText;
        @Bind(R.id.gender)
        ImageView genderImage;
        @Bind(R.id.vip)
        TextView vipImage;
        @Bind(R.id.root)
        View view;
        @Bind(R.id.age_sex_bg)
        View genderAgeBg;
        @Bind(R.id.voice_view)
        View voiceView;
        @Bind(R.id.voice_play)
        ImageView voiceState;
        @Bind(R.id.voice_text)
        TextView voiceText;
        @Bind(R.id.recent_time)
        TextView recentTime;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Gives the avatar rounded corners with a radius of 10, once per created holder.
            headImage.setRectAdius(10);
        }

    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Loading progress is ignored; the icon already shows loading from the tap.
     */
    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl) {

    }

    /**
     * Each callback range-checks the index against the current list, so a report for a row that no
     * longer exists is dropped.
     */
    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl) {
        if (position >= 0 && position < list.size()) {

            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String dataUrl) {
        if (position >= 0 && position < list.size()) {

            // Loading finished, so the row switches to the animated playing icon.
            list.get(position).setVoiceState(2);
            notifyDataSetChanged();
        }
    }

    /**
     * The state is set to 2 and redrawn only when it differs, so progress ticks do not redraw the
     * list each time; the focus callback still runs on every tick.
     */
    @Override
    public void updateProcess(long pos, int second, int position, String dataUrl) {
        if (position >= 0 && position < list.size()) {
            if (requestFocus != null) {
                requestFocus.requestFocus();
            }
            if (list.get(position).getVoiceState() != 2) {
                list.get(position).setVoiceState(2);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayingComplete(MediaPlayer mp, int duration, int position, String dataUrl) {
        if (position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onStopPlaying(int position, String dataUrl) {
        // Reached after a stop, including one asked for by stopVoice, and returns the row to idle.
        if (position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayingFailed(Object e, int position, String dataUrl) {
        // A failed playback returns the row to idle, so the user can tap to try again.
        if (position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }
}
