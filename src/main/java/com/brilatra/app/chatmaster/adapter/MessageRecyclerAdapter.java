/*
 * Renders a chat conversation in a RecyclerView, one MsgModel per row, and turns taps on rows into
 * calls on the hosting activity or into new screens. getItemViewType returns each message's
 * source, and onCreateViewHolder picks the sent or received layout from it. onBindViewHolder hides
 * every optional section of the recycled row, shows only the sections the message type needs, and
 * attaches the row's click handlers. The adapter also listens to MyAudioManager: a tap on a voice
 * bubble starts playback, and the playback callbacks write voiceState back into the MsgModel and
 * refresh the list so the bubble icon follows loading, playing and stopped. setMeAvatar,
 * setOtherAvatar and setOtherNick should be called before rows bind, because binding and the bonus
 * and order screens read those fields.
 */
package com.brilatra.app.chatmaster.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.core.adapter.BaseRecyclerAdapter;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.RoundRectImageView;
import com.android.app.core.widget.RoundWebView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.activity.message.BonusStateActivity;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.manager.MessageHelper;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;
import com.brilatra.app.chatmaster.model.ImageInfo;
import com.brilatra.app.chatmaster.model.TimeOrderModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.DialogUtil;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.MyAudioManager;
import com.brilatra.app.chatmaster.util.TimeUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;
import com.brilatra.app.chatmaster.util.span.SpanUtil;
import com.brilatra.app.chatmaster.widget.FaceConversionUtil;
import com.brilatra.app.chatmaster.widget.transformation.BlurTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Activity passed in is cast to AllMessageActivity and to ResendCallback by several click
 * handlers and by updateProcess. It must be both, or those taps and playback ticks throw
 * ClassCastException.
 */
public class MessageRecyclerAdapter extends BaseRecyclerAdapter<MsgModel,
        MessageRecyclerAdapter.MessageRecycleHolder> implements MyAudioManager.PlayingListener {

    /**
     * Obtained once in the constructor with this adapter as its listener. The voice tap uses it to
     * start and stop playback, and stopVoice uses it to stop.
     */
    private MyAudioManager audioManager;
    /**
     * Holds this adapter as the playback listener. The voice tap registers it on audioManager
     * again right before each start, so that playback's callbacks reach the methods at the end of
     * this class.
     */
    private MyAudioManager.PlayingListener listener;
    /**
     * Base for image bubble sizes: ordinary images take half of it and paid images three fifths.
     * Read from AndUtil.getScreenDpi once, in the constructor.
     */
    private int screenWidth;
    /**
     * Peer nickname. The bonus click handlers fill it from the message's nickName when it is still
     * null, and types 113 and 114 format it into the from_chat string.
     */
    private String otherNick;
    private String otherAvatar;
    private String meAvatar;
    /**
     * Price quoted in the pay dialog, parsed from the tapped message's channel. It is overwritten
     * only when channel is non-empty; otherwise the last parsed value is shown, starting at 0.
     */
    private int money = 0;
    /**
     * One parser shared by binding and click handlers for the JSON stored in a message's title and
     * channel fields.
     */
    private Gson gson = new Gson();
    /**
     * Height-to-width ratio for the image row being bound. Cases 101 and 110 each set it before
     * use, from the ImageInfo size or 1.5 when the width is 0, so no value carries over from
     * another row.
     */
    private float scale = 1.5f;
    /**
     * Last voice animation started during binding. Each bind of a row in voice state 2 replaces
     * it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Implemented by the hosting activity. The retry icon calls resend and then resendModule, in
     * that order, for the tapped failed message.
     */
    public interface ResendCallback {
        public void resend(int position, long id, String modle, String voice);
        public void resendModule(MsgModel msgModle);
    }

    public void setOtherNick(String otherNick) {
        this.otherNick = otherNick;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public void setMeAvatar(String meAvatar) {
        this.meAvatar = meAvatar;
    }

    /**
     * Registers the adapter with the shared audio manager and reads the screen size once, so later
     * size changes only take effect in a newly built adapter.
     */
    public MessageRecyclerAdapter(Activity context, List<MsgModel> list) {
        super(context, list);
        audioManager = MyAudioManager.getIntance(this, context);
        listener = this;
        screenWidth = AndUtil.getScreenDpi(context);
        LogUtil.e("screenWidth:" + screenWidth);
    }

    /**
     * Rebinds every row from the adapter's own list through notifyDataSetChanged; it does not swap
     * in the list it is given.
     */
    public void updateRecyclerView(List<MsgModel> list){
        for(int i = 0; i<list.size(); i++){
            list.get(i).getMsgId();
        }
        notifyDataSetChanged();
    }

    private final int FROM = 0, TO = 1;
    /**
     * Uses the message source as the view type. onCreateViewHolder therefore receives values such
     * as 1000 or 1001 directly, and rows are only recycled between messages with the same source.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getSource();
    }


    /**
     * Sources 1000 and 1005 get msg_item_me; 1001, 1004 and every other source get msg_item_other.
     * Both layouts must contain every id MessageRecycleHolder looks up.
     */
    @Override
    public MessageRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        switch (viewType){
            case 1000:// 发送出去的消息
            case 1005:
                rootView = layoutInflater.inflate(R.layout.msg_item_me, parent, false);
                break;
            case 1001:// 收到的消息
            case 1004:
                rootView = layoutInflater.inflate(R.layout.msg_item_other, parent, false);
                break;
            default:
                rootView = layoutInflater.inflate(R.layout.msg_item_other, parent, false);
                break;
        }
        MessageRecycleHolder holder = new MessageRecycleHolder(rootView);
        return holder;
    }
    
    /**
     * Binding runs in three passes. First come the time header and the avatar, then a reset that
     * hides every optional section, then a switch on type that reveals and fills the needed views.
     * Click handlers are attached on every row whatever its type, and each reads
     * list.get(position) for the bound position at the moment of the tap.
     */
    @Override
    public void onBindViewHolder(final MessageRecycleHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The first row always shows a time header. A later row shows one only when it arrived
        // more than 60000 ms after the row above. With receive times 1000000 and 1060000 the gap
        // is exactly 60000 and the header stays hidden; 1060001 would show it.
        if(position == 0){
            holder.timeTag.setText(TimeUtil.timeTag(list.get(position).getReceiveTime()));
            holder.timeTag.setVisibility(View.VISIBLE);
        }else {
            if((list.get(position).getReceiveTime() - list.get(position - 1).getReceiveTime())> 60000){
                holder.timeTag.setText(TimeUtil.timeTag(list.get(position).getReceiveTime()));
                holder.timeTag.setVisibility(View.VISIBLE);
            }else{
                holder.timeTag.setVisibility(View.GONE);
            }
        }
        // Converted once per bind, but only types 100, 105 and 304 display it; types 201, 202 and
        // 801 show the raw content instead.
        String content = list.get(position).getContent();
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(context, content);
        // Sources 1000 and 1005 show meAvatar and all other sources show otherAvatar, both over
        // the same placeholder.
        if(list.get(position).getSource() == 1000
                ||list.get(position).getSource() == 1005){
            Glide.with(context).load(meAvatar).asBitmap()
                    .placeholder(R.mipmap.kd_general_headportrait_140_140)
                    .into(holder.headImage);
        }else {
            Glide.with(context).load(otherAvatar).asBitmap()
                    .placeholder(R.mipmap.kd_general_headportrait_140_140)
                    .into(holder.headImage);
        }
        // A holder can be reused for a message of any type with the same source, so every optional
        // section is hidden here and msgView shown; each case below then reveals only its own
        // views. secretLock, secretGrayCover, topicView and the voice views inside voiceLayout are
        // not reset here and keep their last state unless a case sets them.
        holder.voiceImage.setVisibility(View.GONE);
        holder.redBonusActionVew.setVisibility(View.GONE);
        holder.redBonusView.setVisibility(View.GONE);
        holder.msgView.setVisibility(View.VISIBLE);
        holder.imageLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.secretImageView.setVisibility(View.GONE);
        holder.secretTips.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.GONE);
        holder.buyTimeTips.setVisibility(View.GONE);
        holder.buyTimeConfirmView.setVisibility(View.GONE);
        holder.inviteClerkView.setVisibility(View.GONE);
        holder.giftView.setVisibility(View.GONE);
        // State 3 shows the retry icon. The check after the switch hides it again for any source
        // other than 1000.
        if(list.get(position).getState() == 3)
            holder.retryView.setVisibility(View.VISIBLE);
        else
            holder.retryView.setVisibility(View.GONE);
        switch (list.get(position).getType()){
            // Plain text bubble showing the converted spannable.
            case 100:
                holder.textBgView.setVisibility(View.VISIBLE);
                holder.messageContent.setText(spannableString);
                holder.imageLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                break;
            case 101:
                // The image bubble is sized from the JSON size in title. With 800 by 600 the ratio
                // is 0.75, and a screenWidth of 1080 gives a 540 by 405 bubble. A null title or a
                // zero width falls back to ratio 1.5, which gives 540 by 810.
                int width = 0;
                int height = 0;
                String info = list.get(position).getTitle();
                LogUtil.e("normal iamge:" + info);
                if (info != null) {
                    ImageInfo imageInfo = gson.fromJson(info,
                            ImageInfo.class);
                    width = imageInfo.getWidth();
                    height = imageInfo.getHeight();
                }
                if (width != 0) {
                    scale = (float) (height * 1.0 / width * 1.0);
                } else {
                    scale = 1.5f;
                }
                width = screenWidth / 2;
                height = (int) (width * scale);
                ViewGroup.LayoutParams paramss =  holder.imageView.getLayoutParams();
                paramss.width = width;
                paramss.height = height;
                holder.imageView.setLayoutParams(paramss);
                holder.textBgView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                // Starts from the local holder path. For source 1000 in state -1 that path stays
                // and the progress bar shows. In any other state, a non-empty remote url replaces
                // the path, with the bubble width and height appended, as in
                // url?imageView2/1/w/540/h/405/interlace/1. Every other source, 1005 included,
                // uses the remote url as it is.
                String url = list.get(position).getHolderPath();
                if(list.get(position).getSource() == 1000){
                    if (list.get(position).getState() == -1) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                    else {
                        String orignal = list.get(position).getUrl();
                        if(orignal != null && !orignal.trim().equals("")) {
                            url = orignal + "?imageView2/1/w/" + width + "/h/" + height + "/interlace/1";
                        }
                        holder.progressBar.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.GONE);
                    }
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    url = list.get(position).getUrl();
                }
                // Whatever the branch, the web view ends hidden and the image view shown before
                // Glide loads url into it, centre-cropped over the picture_load placeholder.
                holder.imageWebView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).centerCrop()
                        .placeholder(R.drawable.picture_load).into(holder.imageView);
                break;
            // Same text bubble as type 100, plus the voiceImage icon.
            case 105:
            case 304:
                holder.textBgView.setVisibility(View.VISIBLE);
                holder.messageContent.setText(spannableString);
                holder.voiceImage.setVisibility(View.VISIBLE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                break;
            // Shows the content string as it is, without the conversion applied to type 100.
            case 201:
            case 202:
            case 801:
                holder.textBgView.setVisibility(View.VISIBLE);
                holder.messageContent.setText(list.get(position).getContent());
                holder.imageLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                break;
            // Voice bubble whose width in dp follows the duration in seconds taken from
            // titleImgUrl. Up to 10 s it is 80 plus 5 per second (8 s gives 120). Up to 15 s it is
            // 130 plus 2 per second past 10 (12 s gives 134). Up to 30 s it is 140 plus 1 per
            // second past 15 (20 s gives 145). Beyond 30 s it is a flat 180. Zero or negative
            // durations keep 80.
            case 109:
                holder.textBgView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                // parseInt throws NumberFormatException on a non-integer duration, and the catch
                // then hides the label and falls back to the 80 dp width. An empty duration skips
                // parsing, hides the label and leaves the bubble with its previous layout params.
                try {
                    String voiceTime = list.get(position).getTitleImgUrl();
                    if (!TextUtils.isEmpty(voiceTime)) {
                        holder.voiceTimeView.setText(voiceTime + "''");
                        holder.voiceTimeView.setVisibility(View.VISIBLE);
                        int minWidth = 80;
                        int time = Integer.parseInt(voiceTime);
                        if (time != 0 && time > 0 && time <= 10) {
                            minWidth = minWidth + (time * 5);
                        } else if (time != 0 && time > 10 && time <= 15) {
                            minWidth = minWidth + 50 + (time - 10) * 2;
                        } else if (time != 0 && time > 15 && time <= 30) {
                            minWidth = minWidth + 60 + (time - 15) * 1;
                        } else if (time != 0 && time > 30) {
                            minWidth = 180;
                        }
                        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams( AndUtil.dip2px(context,minWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.voiceBgView.setLayoutParams(params);
                    } else {
                        holder.voiceTimeView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.voiceTimeView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params= new LinearLayout.LayoutParams( AndUtil.dip2px(context,80), ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.voiceBgView.setLayoutParams(params);
                }

                // Received rows from 1001 and 1004 draw the state icon as the image drawable;
                // other rows draw it as the background. voiceState 1 is set by the tap before
                // playback, 2 by onLoadingComplete and updateProcess, and 0 by stop, completion or
                // failure. A read value of 0 shows the unread dot, which the voice tap clears by
                // setting read to 1.
                if (list.get(position).getSource() == 1001
                        || list.get(position).getSource() == 1004) {
                    switch (list.get(position).getVoiceState()) {
                        case 0:
                            holder.voicePlayStateView.setImageResource(R.mipmap.kd_info_chat_left_voice3);
                            break;
                        case 1:
                            holder.voicePlayStateView.setImageResource(R.mipmap.kd_found_voice_loading);
                            break;
                        case 2:
                            holder.voicePlayStateView.setImageResource(R.drawable.left_voice_play);
                            // The cast relies on left_voice_play being the drawable just set on
                            // the image; a resource of another kind would throw ClassCastException
                            // here.
                            animationDrawable = (AnimationDrawable) holder.voicePlayStateView.getDrawable();
                            animationDrawable.start();
                            break;
                    }
                    if (list.get(position).getRead() == 0) {
                        holder.voiceUnReadView.setVisibility(View.VISIBLE);
                    } else {
                        holder.voiceUnReadView.setVisibility(View.GONE);
                    }
                } else {
                    holder.voiceUnReadView.setVisibility(View.GONE);
                    switch (list.get(position).getVoiceState()) {
                        case 0:
                            holder.voicePlayStateView.setBackgroundResource(R.mipmap.kd_info_chat_right_voice3);
                            break;
                        case 1:
                            holder.voicePlayStateView.setBackgroundResource(R.mipmap.kd_found_voice_loading);
                            break;
                        case 2:
                            holder.voicePlayStateView.setBackgroundResource(R.drawable.right_voice_play);
                            animationDrawable = (AnimationDrawable) holder.voicePlayStateView.getBackground();
                            animationDrawable.start();
                            animationDrawable.stop();
                            animationDrawable.start();
                            break;
                    }
                }
                break;
            // Bonus bubble showing content as its text; taps are handled by redBonusView's
            // listener below.
            case 108:
                holder.textBgView.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.redBonusView.setVisibility(View.VISIBLE);
                holder.bonusText.setText(list.get(position).getContent());
                holder.cardView.setVisibility(View.GONE);
                break;
            // Hides the whole message body and shows a one-line bonus notice. Own messages show
            // content; messages from 1001 or 1004 format bonus_receive with the sender's nickName.
            case 107:
                holder.secretTips.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.redBonusActionVew.setVisibility(View.VISIBLE);
                holder.msgView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                if(list.get(position).getSource() != 1004 && list.get(position).getSource() != 1001){
                    holder.bonusActionText.setText(list.get(position).getContent());
                }else{
                    holder.bonusActionText.setText(context.getString(R.string.bonus_receive,list.get(position).getNickName()));
                }
                break;
            // Tip line showing content. secretLock and secretGrayCover are hidden only for
            // messages not from 1001 or 1004 whose titleImgUrl equals "1"; otherwise they keep
            // their earlier state, because the common reset does not touch them.
            case 111:
                holder.msgView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.secretTips.setVisibility(View.VISIBLE);
                holder.secretTips.setText(list.get(position).getContent());
                boolean isFrom = list.get(position).getSource() == 1004  |
                        list.get(position).getSource() == 1001;
                if(!isFrom&&list.get(position).getTitleImgUrl() != null && !list.get(position).getTitleImgUrl().equalsIgnoreCase("") && list.get(position).getTitleImgUrl().equalsIgnoreCase("1")){
                    holder.secretLock.setVisibility(View.GONE);
                    holder.secretGrayCover.setVisibility(View.GONE);
                }
                break;
            case 112:
                try {
                    String channelCard = list.get(position).getChannel();
                    UserInfoModel userInfoModelCard = gson.fromJson(channelCard,UserInfoModel.class);
                    holder.textBgView.setVisibility(View.GONE);
                    holder.cardNickName.setText(userInfoModelCard.getNick_name());
                    holder.cardSlogan.setText(userInfoModelCard.getSlogan());
                    Glide.with(context).load(userInfoModelCard.getAvatar()).centerCrop().into(holder.cardImg);
                    holder.cardView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Paid image bubble, sized like type 101 but at three fifths of screenWidth. A
            // screenWidth of 1080 gives 648 wide, and with the 1.5 fallback 972 high. The gray
            // cover gets the same size so it lies exactly over the image.
            case 110:
                int secretImageWidth = 0;
                int secretImageHeight = 0;
                String secretImageInfo = list.get(position).getTitle();
                if (secretImageInfo != null) {
                    ImageInfo imageInfo = gson.fromJson(secretImageInfo,
                            ImageInfo.class);
                    secretImageWidth = imageInfo.getWidth();
                    secretImageHeight = imageInfo.getHeight();
                }
                if (secretImageWidth != 0) {
                    scale = (float) (secretImageHeight * 1.0 / secretImageWidth * 1.0);
                } else {
                    scale = 1.5f;
                }
                secretImageWidth = screenWidth  * 3 / 5;
                secretImageHeight = (int) (secretImageWidth * scale);
                FrameLayout.LayoutParams secretImageParam = (FrameLayout.LayoutParams) holder.imgBg.getLayoutParams();
                secretImageParam.width = secretImageWidth;
                secretImageParam.height = secretImageHeight;
                holder.imgBg.setLayoutParams(secretImageParam);
                FrameLayout.LayoutParams gray = (FrameLayout.LayoutParams) holder.secretGrayCover.getLayoutParams();
                gray.width = secretImageWidth;
                gray.height = secretImageHeight;
                holder.secretGrayCover.setLayoutParams(gray);
                holder.textBgView.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.secretImageView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.imgBg.setVisibility(View.VISIBLE);
                // Own messages prefer the local holder file and fall back to the remote url when
                // the path is empty or the file is gone. Other messages load the remote url,
                // blurred by BlurTransformation unless titleImgUrl is non-empty, in which case it
                // loads centre-cropped.
                if(list.get(position).getSource() == 1000
                        ||list.get(position).getSource() == 1005){
                    // url is the variable declared in case 101. A switch body is one scope in
                    // Java, and url is assigned here before it is read.
                    url = list.get(position).getHolderPath();
                    if(!TextUtils.isEmpty(url)) {
                        File file = new File(url);
                        if (!file.exists()) {
                            url = list.get(position).getUrl();
                        }
                    }else{
                        url = list.get(position).getUrl();
                    }
                    Glide.with(context).load(url).centerCrop()
                            .placeholder(R.drawable.picture_load).into(holder.imgBg);
                }else{
                    String fromPath = list.get(position).getUrl();
                    if(list.get(position).getTitleImgUrl() != null && !list.get(position).getTitleImgUrl().equalsIgnoreCase("")) {
                        Glide.with(context).load(fromPath).centerCrop().into(holder.imgBg);
                    }else {
                        Glide.with(context).load(fromPath).transform(new BlurTransformation(context)).into(holder.imgBg);
                    }
                }
                // The lock always shows, and the gray cover shows on own messages. A non-empty
                // titleImgUrl then hides the cover for any source, while the lock stays.
                if(list.get(position).getSource() == 1000
                        ||list.get(position).getSource() == 1005){
                    holder.secretGrayCover.setVisibility(View.VISIBLE);
                }else{
                    holder.secretGrayCover.setVisibility(View.GONE);
                }
                holder.secretLock.setVisibility(View.VISIBLE);
                if(list.get(position).getTitleImgUrl() != null && !list.get(position).getTitleImgUrl().equalsIgnoreCase("")) {
                    holder.secretGrayCover.setVisibility(View.GONE);
                }
                break;
            // Tip line showing content. For messages not from 1000 or 1005 it also shows the
            // confirm card with the peer avatar and otherNick, but unlike type 114 it fills no
            // topic, price or order-status views.
            case 113:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(list.get(position).getContent());
                if(list.get(position).getSource() != 1000
                        && list.get(position).getSource() != 1005){
                    holder.buyTimeConfirmView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(otherAvatar)
                            .placeholder(R.mipmap.kd_general_headportrait_140_140)
                            .into(holder.confirmHeadImg);
                    holder.confirmTitle.setText(context.getString(R.string.from_chat,otherNick));
                }
                break;
            case 114:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(list.get(position).getContent());
                if(list.get(position).getSource() != 1000
                        && list.get(position).getSource() != 1005){
                    holder.buyTimeConfirmView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(otherAvatar)
                            .placeholder(R.mipmap.kd_general_headportrait_140_140)
                            .into(holder.confirmHeadImg);
                    holder.confirmTitle.setText(context.getString(R.string.from_chat,otherNick));
                    // channel holds the order as JSON; its time and price are formatted into one
                    // label by AppUtil.selectTalkPriceTime.
                    TimeOrderModel timeOrderModel = gson.fromJson(list.get(position).getChannel()
                            ,TimeOrderModel.class);
                    holder.buyConfirmTime.setText(AppUtil.selectTalkPriceTime(context,timeOrderModel.getTime()
                            ,timeOrderModel.getPrice(),true));
                    // contentIndex carries the topic text; an empty value hides the topic row.
                    if(!TextUtils.isEmpty(list.get(position).getContentIndex())) {
                        holder.topicView.setVisibility(View.VISIBLE);
                        holder.topic.setText(list.get(position).getContentIndex());
                    }else{
                        holder.topicView.setVisibility(View.GONE);
                    }
                    // title carries the order status. "0" shows the request buttons. "1", "2", "4"
                    // and "3" hide the buttons and show a status line with order_ing, order_end,
                    // buy_time_auth_tips_two or buy_time_order_timeout. An empty or any other
                    // value changes neither view.
                    String orderStatus = list.get(position).getTitle();
                    if(!TextUtils.isEmpty(orderStatus)) {
                        if (orderStatus.equals("0")) {//请求下单
                            holder.OrderTimeOut.setVisibility(View.GONE);
                            holder.orderRequest.setVisibility(View.VISIBLE);
                        } else if (orderStatus.equals("1")) {//订单进行中
                            holder.OrderTimeOut.setVisibility(View.VISIBLE);
                            holder.orderRequest.setVisibility(View.GONE);
                            holder.OrderTimeOut.setText(R.string.order_ing);
                        } else if (orderStatus.equals("2")) {//订单结束
                            holder.OrderTimeOut.setVisibility(View.VISIBLE);
                            holder.orderRequest.setVisibility(View.GONE);
                            holder.OrderTimeOut.setText(R.string.order_end);
                        } else if (orderStatus.equals("4")) {
                            holder.OrderTimeOut.setVisibility(View.VISIBLE);
                            holder.orderRequest.setVisibility(View.GONE);
                            holder.OrderTimeOut.setText(context.getString(R.string.buy_time_auth_tips_two));
                        } else if (orderStatus.equals("3")) {//订单过期
                            holder.OrderTimeOut.setVisibility(View.VISIBLE);
                            holder.orderRequest.setVisibility(View.GONE);
                            holder.OrderTimeOut.setText(context.getString(R.string.buy_time_order_timeout));
                        }
                    }
                }
                break;
            // Types 115, 116, 120 and 121 all hide the message body and show content as a tip
            // line; 117 shows the fixed order_end string instead.
            case 115:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(list.get(position).getContent());
                break;
            case 116:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(list.get(position).getContent());
                break;
            case 117:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(R.string.order_end);
                break;
            case 120:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(list.get(position).getContent());
                break;
            case 121:
                holder.msgView.setVisibility(View.GONE);
                holder.buyTimeTips.setVisibility(View.VISIBLE);
                holder.buyTimeTips.setText(list.get(position).getContent());
                break;
            // Gift bubble built from the GiftDetailsModel JSON in channel. Glide loads the
            // picture, and the name is formatted with send_gift_name on own messages or
            // received_gift_name on those from 1001 or 1004.
            case 118:
                holder.textBgView.setVisibility(View.GONE);
                holder.giftView.setVisibility(View.VISIBLE);
                GiftDetailsModel giftDetailModel = gson.fromJson(list.get(position).getChannel()
                        ,GiftDetailsModel.class);
                Glide.with(context).load(giftDetailModel.getPic()).into(holder.giftImage);
                if(list.get(position).getSource() != 1004
                        && list.get(position).getSource() != 1001){
                    holder.giftName.setText(context.getString(R.string.send_gift_name
                            ,giftDetailModel.getName()));
                }else{
                    holder.giftName.setText(context.getString(R.string.received_gift_name
                            ,giftDetailModel.getName()));
                }
                break;
            // Invite card filled from the message's nickName, content and avatar; taps go to
            // inviteClerkView's listener.
            case 119:
                holder.textBgView.setVisibility(View.GONE);
                holder.inviteClerkView.setVisibility(View.VISIBLE);
                holder.shopNickName.setText(list.get(position).getNickName());
                holder.shopInviteContent.setText(list.get(position).getContent());
                Glide.with(context).load(list.get(position).getAvatar()).centerCrop().into(holder.shopImg);
                break;
            // Types this adapter does not handle show the version_need_update string in the text
            // bubble and log the message.
            default:
                LogUtil.e("default==" + list.get(position).toString());
                holder.textBgView.setVisibility(View.VISIBLE);
                holder.messageContent.setText(context.getString(R.string.version_need_update));
                holder.imageLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                break;
        }

        // The web view click, its touch listener and the image view click each open
        // ViewPhotosActivity with a one-item "photos" list holding the remote url, never the local
        // holder path.
        holder.imageWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewPhotosActivity.class);
                ArrayList<String> ll = new ArrayList<String>();
                ll.add(list.get(position).getUrl());
                intent.putStringArrayListExtra("photos", ll);
                context.startActivity(intent);
            }
        });

        // A tap on the avatar of source 1000 or 1005 opens the current user's profile; for any
        // other source the hosting activity, cast to AllMessageActivity, handles the tap.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(list.get(position).getSource() == 1000
                        ||list.get(position).getSource() == 1005){
                    ActivityHelper.toMyUserInfoActivity(context, UserConstant.getCurrentUserInfo());
                }else{
                    ((AllMessageActivity)context).clickHeadImage();
                }

            }
        });

        // Opens the same viewer on ACTION_UP and returns true to consume it; other actions return
        // false and are passed on.
        holder.imageWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, ViewPhotosActivity.class);
                    ArrayList<String> ll = new ArrayList<String>();
                    ll.add(list.get(position).getUrl());
                    intent.putStringArrayListExtra("photos", ll);
                    context.startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewPhotosActivity.class);
                ArrayList<String> ll = new ArrayList<String>();
                ll.add(list.get(position).getUrl());
                intent.putStringArrayListExtra("photos", ll);
                context.startActivity(intent);
            }
        });

        // Applied after the switch so it works on whatever text the row's case just put into
        // messageContent. Rows whose case skips messageContent keep the text from the holder's
        // earlier binding.
        SpanUtil.setUrlSpan(holder.messageContent);

        // Clears any selection in spannable text before the operate dialog opens, and returns true
        // so the long press is consumed. Choice 0 copies the message's raw content, not the
        // displayed spannable, to the clipboard and shows copy_success; other choices do nothing
        // here.
        holder.messageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                view.setTag("test");
                TextView txt = (TextView) view;
                if (txt.getText() instanceof Spannable) {
                    Spannable span = (Spannable) txt.getText();
                    Selection.removeSelection(span);
                }
                UIDialogUtil.showMsgOperateDialog(context, new UIDialogUtil.DialogCallback() {
                    @Override
                    public void call(final View view, Object content) {
                        int type = (int) content;
                        switch (type) {
                            case 0://复制
                                ClipboardManager cmb = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(list.get(position)
                                        .getContent());
                                ToastUtil.showToastShort(context,
                                        R.string.copy_success);
                                break;
                        }
                    }
                });
                return true;

            }
        });

        // Fills otherNick from the message when it is unset, then opens BonusStateActivity. An
        // incoming bonus that MessageManager.hasReceiveBonus does not report as received shows a
        // bonus dialog first, and only choice 0 opens the screen; a received one opens it at once.
        // Own bonuses swap the extras: avatar and nick are the current user's, receive_avatar and
        // receive_nick the peer's.
        holder.redBonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(otherNick == null){
                    otherNick = list.get(position).getNickName();
                }
                boolean isFrom = list.get(position).getSource() == 1004  |
                        list.get(position).getSource() == 1001;
                if(isFrom) {
                    boolean isReceived = MessageManager.getInstance().
                            hasReceiveBonus(list.get(position).getContentIndex());
                    if (!isReceived) {
                        DialogUtil.showBonusDialog(context, otherAvatar, new UIDialogUtil.DialogCallback() {
                            @Override
                            public void call(View view, Object content) {
                                int type = (int) content;
                                if (type == 0) {
                                    Intent intent = new Intent(context, BonusStateActivity.class);
                                    intent.putExtra("avatar", otherAvatar);
                                    intent.putExtra("receive_avatar", meAvatar);
                                    intent.putExtra("bonus", list.get(position).getContentIndex());
                                    intent.putExtra("nick", otherNick);
                                    intent.putExtra("receive_nick", UserConstant.getCurrentUserInfo().getNick_name());
                                    intent.putExtra("slogan",list.get(position).getContent());
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, BonusStateActivity.class);
                        intent.putExtra("avatar", otherAvatar);
                        intent.putExtra("receive_avatar", meAvatar);
                        intent.putExtra("bonus", list.get(position).getContentIndex());
                        intent.putExtra("nick", otherNick);
                        intent.putExtra("receive_nick", UserConstant.getCurrentUserInfo().getNick_name());
                        intent.putExtra("slogan", list.get(position).getContent());
                        context.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(context, BonusStateActivity.class);
                    intent.putExtra("avatar", meAvatar);
                    intent.putExtra("receive_avatar", otherAvatar);
                    intent.putExtra("bonus", list.get(position).getContentIndex());
                    intent.putExtra("nick", UserConstant.getCurrentUserInfo().getNick_name());
                    intent.putExtra("receive_nick", otherNick);
                    intent.putExtra("slogan",list.get(position).getContent());
                    context.startActivity(intent);
                }
            }
        });

        // Opens BonusStateActivity at once, with no dialog, using the same sender and receiver
        // extras as the bonus bubble. otherNick is filled in only for incoming messages.
        holder.toBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BonusStateActivity.class);
                if(list.get(position).getSource() == 1004
                        || list.get(position).getSource() == 1001) {
                    if(otherNick == null){
                        otherNick = list.get(position).getNickName();
                    }
                    intent.putExtra("avatar", otherAvatar);
                    intent.putExtra("receive_avatar", meAvatar);
                    intent.putExtra("bonus", list.get(position).getContentIndex());
                    intent.putExtra("nick", otherNick);
                    intent.putExtra("receive_nick", UserConstant.getCurrentUserInfo().getNick_name());
                }else{
                    intent.putExtra("avatar", meAvatar);
                    intent.putExtra("receive_avatar", otherAvatar);
                    intent.putExtra("bonus", list.get(position).getContentIndex());
                    intent.putExtra("nick", UserConstant.getCurrentUserInfo().getNick_name());
                    intent.putExtra("receive_nick", otherNick);
                }
                intent.putExtra("slogan",list.get(position).getContent());
                context.startActivity(intent);
            }
        });

        // Runs after the switch, so it overrides the state check above: a source other than 1000,
        // including 1005, never shows retry, even in state 3.
        if(list.get(position).getSource() != 1000) {
            holder.retryView.setVisibility(View.GONE);
        }
        // Hands the failed message to the activity as ResendCallback. resend receives the
        // position, _id, content and holder path, then resendModule receives the whole MsgModel.
        holder.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResendCallback)context).resend(position,
                        list.get(position).get_id(),
                        list.get(position).getContent(),list.get(position).getHolderPath());
                ((ResendCallback)context).resendModule(list.get(position));
            }
        });

        // A tap on a playing row (voiceState 2 while the manager is playing) stops playback. Any
        // other tap marks the message read and saves it through MessageManager.updateMsg, even
        // when no url follows. With a non-empty url the tap sets state 1 so the loading icon
        // shows, prefers the local holder file if it exists, starts playback with this row's
        // position and refreshes the list; the callbacks below then move the state on.
        holder.voiceBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).getVoiceState() == 2
                        && audioManager != null && audioManager.isPlaying()){
                    audioManager.stopPlaying();
                }else {
                    list.get(position).setRead(1);
                    MessageManager.getInstance().updateMsg(list.get(position));
                    if (list.get(position).getUrl() != null && !list.get(position).getUrl().equals("")) {
                        list.get(position).setVoiceState(1);
                        audioManager.setPlayingListener(listener);
                        String voiceUrl = list.get(position).getUrl();
                        if (list.get(position).getHolderPath() != null) {
                            File file = new File(list.get(position).getHolderPath());
                            if (file.exists()) {
                                voiceUrl = list.get(position).getHolderPath();
                            }
                        }
                        LogUtil.e("voice url:" + voiceUrl);
                        audioManager.startPlayingVoiceByCache(voiceUrl, position);
                        MessageRecyclerAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        });

        // Own paid images open jumpToSecretImage with the local file when it exists, else the
        // remote url, plus channel. For images from 1001 or 1004, channel is parsed into money. A
        // non-empty titleImgUrl then opens the photo viewer at once; otherwise a dialog quotes
        // money, and its yes button asks AllMessageActivity to pay with contentIndex, url and
        // channel. A non-numeric channel throws NumberFormatException, which the catch only
        // prints, so no dialog opens.
        holder.secretImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isFrom = (list.get(position).getSource() == 1004)
                            | (list.get(position).getSource() == 1001);
                    if (!isFrom) {
                        String holderUrl = list.get(position).getHolderPath();
                        if(!TextUtils.isEmpty(holderUrl)) {
                            File file = new File(holderUrl);
                            if (!file.exists()) {
                                holderUrl = list.get(position).getUrl();
                            }
                        }else{
                            holderUrl = list.get(position).getUrl();
                        }
                        MessageHelper.jumpToSecretImage(context, holderUrl, list.get(position).getChannel());
                    } else {
                        if (!TextUtils.isEmpty(list.get(position).getChannel()))
                            money = Integer.parseInt(list.get(position).getChannel());
                        if(list.get(position).getTitleImgUrl() != null && !list.get(position).getTitleImgUrl().equalsIgnoreCase("")) {
                            MessageHelper.jumpToViewPhotos(context,list.get(position).getUrl());
                        }else {
                            UIDialogUtil.showDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.yes:
                                            ((AllMessageActivity) context).payForViewSercretImage(list.get(position).getContentIndex()
                                                    , list.get(position).getUrl(), list.get(position).getChannel(), list.get(position).getUrl());
                                            break;
                                    }
                                }
                            }, context.getString(R.string.is_pay_one) + money + context.getString(R.string.is_pay_two)
                                    , context.getString(R.string.ok), context.getString(R.string.cancel));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Parses channel again at tap time, the same way binding does, and opens that user's
        // profile.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channelCard = list.get(position).getChannel();
                UserInfoModel userInfoModelCard = gson.fromJson(channelCard,UserInfoModel.class);
                ActivityHelper.toUserInfoActivity(context,userInfoModelCard);
            }
        });

        // The refuse and accept buttons both parse the order from channel and pass the current
        // user's id, the order id and the peer's otherId to AllMessageActivity; they differ only
        // in calling refuseBuyTalk or acceptBuyTalk.
        holder.refuseBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeOrderModel timeOrderModel = gson.fromJson(list.get(position).getChannel(),TimeOrderModel.class);
                ((AllMessageActivity)context).refuseBuyTalk(UserConstant.getCurrentUserInfo().getId(),timeOrderModel.getOrderId(),list.get(position).getOtherId());
            }
        });

        holder.receiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeOrderModel timeOrderModel = gson.fromJson(list.get(position).getChannel(),TimeOrderModel.class);
                ((AllMessageActivity)context).acceptBuyTalk(UserConstant.getCurrentUserInfo().getId(),timeOrderModel.getOrderId(),list.get(position).getOtherId());
            }
        });

        // Incoming invites call startInviteActivity with 1, url parsed as an int and otherId
        // parsed as a long. Own invites pass 0, 0 and the current user's id. Both also pass _id
        // and otherId as a string. A non-numeric url or otherId throws NumberFormatException.
        holder.inviteClerkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).getSource() != 1000
                        && list.get(position).getSource() != 1005){
                    ((AllMessageActivity)context).startInviteActivity(1,Integer.parseInt(list.get(position).getUrl())
                            ,Long.parseLong(list.get(position).getOtherId()),list.get(position).get_id()
                            ,String.valueOf(list.get(position).getOtherId()));
                }else{
                    ((AllMessageActivity)context).startInviteActivity(0,0,
                            UserConstant.getCurrentUserInfo().getId(),list.get(position).get_id()
                            ,String.valueOf(list.get(position).getOtherId()));
                }
            }
        });

        // Shows the gift detail dialog with the name, picture and income from channel. The title
        // and isMine follow the sender: own messages get send_gift and true, messages from 1001 or
        // 1004 get received_gift and false. The dialog's button listener does nothing.
        holder.giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMine = true;
                String titles = "";
                GiftDetailsModel giftDetailsModel = new Gson().fromJson(list.get(position).getChannel(),GiftDetailsModel.class);
                if (list.get(position).getSource() != 1004
                        && list.get(position).getSource() != 1001) {
                    titles = context.getString(R.string.send_gift);
                    isMine = true;
                }else{
                    titles = context.getString(R.string.received_gift);
                    isMine = false;
                }
                UIDialogUtil.showGiftDetailDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },giftDetailsModel.getName(),giftDetailsModel.getPic(),giftDetailsModel.getIncome()
                ,titles,isMine);
            }
        });
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets properties. headImage,
     * imageView, voiceImage, imageWebView and imgBg are used during construction, so both item
     * layouts must contain their ids or construction throws NullPointerException.
     */
    public class MessageRecycleHolder extends RecyclerView.ViewHolder{
        RoundRectImageView headImage;
        TextView messageContent;
        TextView timeTag;
        RoundRectImageView imageView;
        View imageLayout;
        ProgressBar progressBar;
        ImageView voiceImage;
        View textBgView;
        RoundWebView imageWebView;

        View msgView;
        View redBonusView;
        View redBonusActionVew;
        TextView bonusActionText;
        TextView bonusText;
        TextView toBonus;
        ImageView retryView;

        View voiceLayout, voiceBgView;
        ImageView voicePlayStateView;
        TextView voiceTimeView;
        ImageView voiceUnReadView;

        View secretActionLayout;
        TextView secretActionText;
        TextView toSecretPay;
        TextView secretTips;

        RoundRectImageView imgBg;
        ProgressBar secretLoading;
        ImageView secretLock;
        View secretImageView;
        View secretGrayCover;

        View cardView;
        ImageView cardImg;
        TextView cardNickName;
        TextView cardSlogan;

        TextView buyTimeTips;
        View buyTimeConfirmView;
        View topicView;

        RoundRectImageView confirmHeadImg;
        TextView confirmTitle;
        TextView buyConfirmTime;
        TextView topic;
        TextView refuseBuy;
        TextView receiveOrder;
        TextView OrderTimeOut;
        View orderRequest;

        View inviteClerkView;
        ImageView shopImg;
        TextView shopNickName;
        TextView shopInviteContent;

        View giftView;
        ImageView giftImage;
        TextView giftName;

        public MessageRecycleHolder(View itemView) {
            super(itemView);
            headImage = (RoundRectImageView) itemView.findViewById(R.id.head_image);
            messageContent = (TextView) itemView.findViewById(R.id.msg_content);
            timeTag = (TextView) itemView.findViewById(R.id.time_tag);
            imageView = (RoundRectImageView) itemView.findViewById(R.id.msg_img);
            imageView.setRectAdius(10);
            imageLayout = itemView.findViewById(R.id.image_layout);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            headImage.setRectAdius(10);
            voiceImage = (ImageView) itemView.findViewById(R.id.callimg);
            voiceImage.setVisibility(View.GONE);
            textBgView = itemView.findViewById(R.id.text_bg);
            imageWebView = (RoundWebView) itemView.findViewById(R.id.image_webview);
            // The image page loads from cache first and then the network, laid out in a single
            // column at overview scale.
            WebSettings mWebSettings = imageWebView.getSettings();
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            imageWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            imageWebView.setRectAdius(20);
            imageWebView.setBackgroundResource(R.mipmap.kd_info_chat_pic);

            // Images are blocked until the page finishes loading
            imageWebView.getSettings().setBlockNetworkImage(true);
            // Lifts the image block once a page finishes. The setting stays on that WebView, so
            // after a reused holder finishes one page, its later loads are no longer blocked.
            imageWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    imageWebView.getSettings().setBlockNetworkImage(false);
                }
            });
            msgView = itemView.findViewById(R.id.msg_view);
            redBonusView = itemView.findViewById(R.id.bonus_view);
            redBonusActionVew = itemView.findViewById(R.id.bonus_action_view);
            bonusActionText = (TextView) itemView.findViewById(R.id.bonus_action_text);
            bonusText = (TextView) itemView.findViewById(R.id.bonus_text);
            toBonus = (TextView) itemView.findViewById(R.id.to_bonus);
            retryView = (ImageView) itemView.findViewById(R.id.retry);

            voiceLayout = itemView.findViewById(R.id.voice_layout);
            voiceBgView = itemView.findViewById(R.id.voice_bg);
            voicePlayStateView = (ImageView) itemView.findViewById(R.id.voice_state);
            voiceTimeView = (TextView) itemView.findViewById(R.id.voice_time);
            voiceUnReadView = (ImageView) itemView.findViewById(R.id.voice_unread);

            secretActionLayout = itemView.findViewById(R.id.secret_image_action_view);
            secretActionText = (TextView) itemView.findViewById(R.id.secret_image_action_text);
            toSecretPay = (TextView) itemView.findViewById(R.id.to_secret_info);
            secretTips = (TextView) itemView.findViewById(R.id.secret_tips);

            imgBg = (RoundRectImageView) itemView.findViewById(R.id.img_bg);
            imgBg.setRectAdius(10);
            secretLoading = (ProgressBar) itemView.findViewById(R.id.secret_loading);
            secretLock = (ImageView) itemView.findViewById(R.id.secret_lock);
            secretImageView = itemView.findViewById(R.id.secret_image_view);
            secretGrayCover = itemView.findViewById(R.id.secret_gray_cover);

            cardView = itemView.findViewById(R.id.visit_card_view);
            cardImg = (ImageView) itemView.findViewById(R.id.card_img);
            cardNickName = (TextView) itemView.findViewById(R.id.card_nick_name);
            cardSlogan = (TextView) itemView.findViewById(R.id.card_slogan);

            buyTimeTips = (TextView) itemView.findViewById(R.id.buy_time_tips);
            buyTimeConfirmView = itemView.findViewById(R.id.buy_time_confirm);
            topicView = itemView.findViewById(R.id.topic_view);


            confirmHeadImg = (RoundRectImageView) itemView.findViewById(R.id.confirm_head_img);
            confirmTitle = (TextView) itemView.findViewById(R.id.confirm_title);
            buyConfirmTime = (TextView) itemView.findViewById(R.id.buy_confirm_time);
            topic = (TextView) itemView.findViewById(R.id.topic);
            refuseBuy = (TextView) itemView.findViewById(R.id.refuse_buy);
            receiveOrder = (TextView) itemView.findViewById(R.id.receive_order);
            OrderTimeOut = (TextView) itemView.findViewById(R.id.time_out);
            orderRequest = itemView.findViewById(R.id.order_request_btn);

            inviteClerkView = itemView.findViewById(R.id.invite_clerk_view);
            shopImg = (ImageView) itemView.findViewById(R.id.shop_img);
            shopNickName = (TextView) itemView.findViewById(R.id.shop_nick_name);
            shopInviteContent = (TextView) itemView.findViewById(R.id.shop_invite_content);

            giftView = itemView.findViewById(R.id.gift_layout);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
        }
    }

    /**
     * Stops playback only when the manager reports it is playing; otherwise it does nothing.
     */
    public void stopVoice(){
        if (audioManager != null && audioManager.isPlaying()) {
            audioManager.stopPlaying();
        }
    }

    @Override
    public void onLoadingUpdate(MediaPlayer mp, int percent, int position, String dataUrl) {

    }

    /**
     * Each playback callback first checks position against the current list size, because the
     * position is the one given when playback started. A loading error resets the row to state 0.
     */
    @Override
    public void onLoadingError(MediaPlayer mp, int what, int extra, int position, String dataUrl) {
        if(position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Loading finished: state 2 makes the next bind start the playing animation.
     */
    @Override
    public void onLoadingComplete(MediaPlayer mp, int position, String dataUrl) {
        if(position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(2);
            notifyDataSetChanged();
        }
    }

    /**
     * Called as playback progresses. It asks AllMessageActivity to focus the list on every call,
     * but rebinds only when the state is not already 2, so a run of progress calls costs at most
     * one notifyDataSetChanged.
     */
    @Override
    public void updateProcess(long pos, int second, int position, final String dataUrl) {
        if(position >= 0 && position < list.size()){
            ((AllMessageActivity)context).focusListView();
            if(list.get(position).getVoiceState() != 2) {
                list.get(position).setVoiceState(2);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Playback reached its end, so the row returns to state 0 and the idle icon.
     */
    @Override
    public void onPlayingComplete(MediaPlayer mp, int duration, int position, String dataUrl) {
        if(position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Playback was stopped, so the row returns to state 0.
     */
    @Override
    public void onStopPlaying(int position, String dataUrl) {
        if(position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    /**
     * Playback failed, so the row returns to state 0 and the next tap can try again.
     */
    @Override
    public void onPlayingFailed(Object e, int position, String dataUrl) {
        if(position >= 0 && position < list.size()) {
            list.get(position).setVoiceState(0);
            notifyDataSetChanged();
        }
    }
}
