/*
 * Builds outgoing Smack chat Message objects for each kind of chat content. Each factory fills a
 * MsgSubjectEntity with metadata, serializes it with Gson into the message subject, and puts the
 * main payload in the body. It addresses the message from the current user to the peer as
 * id@IM_HOST. Sender id, avatar and nickname come from UserConstant.getCurrentUserInfo(), so a
 * current user must be set before any call. Every factory except the like-limit one maps its
 * userinfo code to a subject source the same way: 1005 becomes 1004 and any other value becomes
 * 1001.
 */
package com.brilatra.app.chatmaster.util;

import com.google.gson.Gson;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;
import com.brilatra.app.chatmaster.model.ImageInfo;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;

import org.jivesoftware.smack.packet.Message;

/**
 * Only holds static factories; each call builds its own Gson, MsgSubjectEntity and Message, so
 * calls share no state.
 */
public class PacketUtil {
    /**
     * Builds a subject-only notice for the peer applyId, with type 603 and source 1001; it has no
     * body and, unlike the other factories, never sets a message type. apply_id is the sender's
     * own id, and applyId is used only in the recipient address.
     */
    public static Message getLikeLimitTalkMsg(long applyId) {
        Message message = new Message();
        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setSource(1001);
        msgSubjectEntity.setType(603);
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        message.setSubject(new Gson().toJson(msgSubjectEntity));
        // Addresses are bare strings of the form id plus "@" plus IM_HOST; for example, user 42
        // becomes "42@" followed by the host.
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@"
                + NetClientAPI.IM_HOST);
        message.setTo(applyId + "@"
                + NetClientAPI.IM_HOST);

        return message;
    }


    //创建MessageSubject使用这个
    public static Message createSendMsg(UserInfoModel etAcountText, int type, String contentIndex, String imgUrl, int userinfo, ImageInfo imageInfo) {

        // Generic text or image factory: contentIndex becomes the body, while imgUrl and the
        // original image size go into the subject. imageInfo must be non-null even for plain text,
        // because its width and height are read unconditionally.
        Gson gson = new Gson();

        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setUrl(imgUrl);
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(type);
        msgSubjectEntity.setOriginWidth(imageInfo.getWidth());
        msgSubjectEntity.setOriginHeight(imageInfo.getHeight());

        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        // This source mapping is repeated in every factory: userinfo 1005 yields source 1004, and
        // 1000 or any other value, for example 0, yields 1001.
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }

        Message message = new Message();
        message.setBody(contentIndex);
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(etAcountText.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        // Marks the stanza as a one-to-one chat message, as every factory here except the
        // like-limit one does.
        message.setType(Message.Type.chat);

        return message;
    }

    //发送 秒弹图片
    public static Message createSendMsgSecretImg(UserInfoModel etAcountText, int type, String filename, String imgUrl, int userinfo, String amount, String filePath, ImageInfo imageInfo) {

        // One-time image variant: the body carries imgUrl, while the subject carries filePath as
        // its url and filename in the bonusId field. amount must be a decimal integer string,
        // because Integer.parseInt throws NumberFormatException on null or on text such as "1.5"
        // before any Message is created.
        Gson gson = new Gson();

        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setBonusId(filename);
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(type);
        msgSubjectEntity.setUrl(filePath);
        msgSubjectEntity.setAmount(Integer.parseInt(amount));
        msgSubjectEntity.setOriginHeight(imageInfo.getHeight());
        msgSubjectEntity.setOriginWidth(imageInfo.getWidth());
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }

        Message message = new Message();
        message.setBody(imgUrl);
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(etAcountText.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);

        return message;
    }

    //重发消息
    public static Message createRetrySendMsg(final MsgModel msgModel) {
        // Rebuilds a message from a stored MsgModel and takes avatar and name from the saved
        // record instead of the current profile; only the from address uses the current user.
        // apply_id is taken from the model's _id.
        Gson gson = new Gson();
        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setUrl(msgModel.getUrl());
        msgSubjectEntity.setAvatar(msgModel.getAvatar());
        msgSubjectEntity.setName(msgModel.getNickName());
        msgSubjectEntity.setType(msgModel.getType());
        // The stored source is replaced further down by the 1005-to-1004 mapping, so a stored 1004
        // is resent as 1001.
        msgSubjectEntity.setSource(msgModel.getSource());
        msgSubjectEntity.setApply_id(msgModel.get_id());
        msgSubjectEntity.setBonusId(msgModel.getContentIndex());
        msgSubjectEntity.setTitle(msgModel.getTitle());
        msgSubjectEntity.setImgUrl(msgModel.getTitleImgUrl());
        // The title image url field is read as a media duration when it parses as an integer; for
        // example, "15" sets mediaTime to 15. A non-numeric value throws NumberFormatException,
        // which is caught and printed, so mediaTime stays unset and the retry continues.
        try {
            if (msgModel.getTitleImgUrl() != null && !msgModel.getTitleImgUrl().equals("")) {
                int mediatime = Integer.valueOf(msgModel.getTitleImgUrl());
                msgSubjectEntity.setMediaTime(mediatime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        msgSubjectEntity.setChannel(msgModel.getChannel());

        int userinfo = msgModel.getSource();
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }

        // Type-specific fields come from reused model columns. Type 110 parses channel as the
        // amount, 112 passes channel through as userinfo, and 113 parses contentIndex as the
        // amount. These parses sit outside the try block, so a non-numeric value aborts the retry
        // with NumberFormatException.
        switch (msgModel.getType()) {

            case 110:
                msgSubjectEntity.setAmount(Integer.parseInt(msgModel.getChannel()));
                break;
            case 112:
                msgSubjectEntity.setUserinfo(msgModel.getChannel());
                break;
            case 113:
                msgSubjectEntity.setAmount(Integer.parseInt(msgModel.getContentIndex()));
                break;
            default:
                break;

        }


        Message message = new Message();
        // The body is resent unchanged from the stored content, and the recipient is the model's
        // otherId.
        message.setBody(msgModel.getContent());
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(msgModel.getOtherId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);

        return message;
    }

    //发送红包
    public static Message createSendBonusMsg(UserInfoModel etAcountText, int type, String amount, String contentIndex, int userinfo) {
        // Red-packet factory: the amount string is sent unparsed as the body, and contentIndex is
        // stored in the subject as bonusId.
        Gson gson = new Gson();

        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();

        msgSubjectEntity.setBonusId(contentIndex);
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(type);
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());

        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }


        Message message = new Message();
        message.setBody(amount);
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(etAcountText.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);

        return message;

    }

    //多媒体
    public static Message createSendMediaMsg(final UserInfoModel etAcountText, final MsgModel msgModel, final int mediaTime, int userinfo) {
        // Media factory: url and type come from msgModel, the duration comes from mediaTime and
        // the body is msgModel's content, while sender fields still come from the current user.
        Gson gson = new Gson();
        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setUrl(msgModel.getUrl());
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(msgModel.getType());
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }
        msgSubjectEntity.setMediaTime(mediaTime);

        Message message = new Message();
        message.setBody(msgModel.getContent());
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(etAcountText.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);

        return message;
    }

    //发送名片
    public static Message createSendCardMsg(UserInfoModel vo, int type, String contentIndex, String imgUrl, int userinfo, UserInfoModel userInfoModel) {

        // Contact-card factory: the shared user's profile is embedded in the subject's userinfo as
        // the string from userInfoModel.toJson(), and vo serves only as the recipient.
        Gson gson = new Gson();

        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setUrl(imgUrl);
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(type);

        msgSubjectEntity.setUserinfo(userInfoModel.toJson());

        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());

        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }

        Message message = new Message();
        message.setBody(contentIndex);
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(vo.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);

        return message;

    }

    //发送按次收费
    public static Message createSendBuyTimeMsg(UserInfoModel etAcountText, int type, String contentIndex, String amount, String channel, int userinfo) {

        // Pay-per-time factory: amount is parsed to an int before anything else, so a non-integer
        // string throws before the message is built; channel is copied into the subject as-is.
        Gson gson = new Gson();

        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setAmount(Integer.parseInt(amount));
        msgSubjectEntity.setChannel(channel);

        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(type);
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }


        Message message = new Message();
        message.setBody(contentIndex);
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(etAcountText.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);

        return message;
    }

    //发送聊天小技巧
    public static Message createSendChatTips(UserInfoModel vo, int type, String content, int userinfo) {
        // Chat-tip factory with the smallest subject, holding only sender fields, type and source,
        // with the tip text as the body.
        Gson gson = new Gson();

        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(type);
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }

        Message message = new Message();
        message.setBody(content);
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(vo.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);
        return message;
    }

    //发送礼物
    public static Message createSendGift(UserInfoModel etAcountText, final MsgModel msgModel, GiftDetailsModel mContent, int userinfo) {
        // Gift factory: the gift details are nested as a JSON string inside presentInfo, so the
        // serialized subject holds JSON inside JSON and readers must decode it twice.
        Gson gson = new Gson();
        MsgSubjectEntity msgSubjectEntity = new MsgSubjectEntity();
        msgSubjectEntity.setUrl(msgModel.getUrl());
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        msgSubjectEntity.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
        msgSubjectEntity.setName(UserConstant.getCurrentUserInfo().getNick_name());
        msgSubjectEntity.setType(msgModel.getType());
        msgSubjectEntity.setPresentInfo(new Gson().toJson(mContent));
        if (userinfo == 1005) {
            msgSubjectEntity.setSource(1004);
        } else if (userinfo == 1000) {
            msgSubjectEntity.setSource(1001);
        } else {
            msgSubjectEntity.setSource(1001);
        }


        Message message = new Message();
        message.setBody(msgModel.getContent());
        message.setFrom(UserConstant.getCurrentUserInfo().getId() + "@" + NetClientAPI.IM_HOST);
        message.setTo(etAcountText.getId() + "@" + NetClientAPI.IM_HOST);
        message.setSubject(gson.toJson(msgSubjectEntity));
        message.setType(Message.Type.chat);
        msgSubjectEntity.setApply_id(UserConstant.getCurrentUserInfo().getId());
        return message;

    }


}
