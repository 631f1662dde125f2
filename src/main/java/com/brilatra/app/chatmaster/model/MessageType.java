/*
 * Holds string keys and values used to tag chat messages by kind, source and extension, plus
 * integer codes that tell message view types apart.
 */
package com.brilatra.app.chatmaster.model;

public class MessageType {

    public static final String MsgType = "msgtype";
    public static final String MsgTypeText = "text";
    public static final String MsgTypeVoiceCall = "voice_call";
    public static final String MsgTypeVideoCall = "video_call";
    public static final String MsgTypeAudio = "audio";
    public static final String MsgTypeWeb = "webpage";
    public static final String MsgTypeVideo = "video";
    public static final String MsgSource = "source";

    /**
     * The constant's name and its string differ, so code that matches on the raw key must use the
     * string, not the name.
     */
    public static final String MEDIA_ID = "channel_id";
    /**
     * Namespace and element name are separate constants that are kept together, one for each half
     * of the extension's identity.
     */
    public static final String MsgExtensionNameSpace = "tian_hai";
    public static final String MsgExtensionElementName = "msg_type";
    public static final String ACTION_AGREE_CALL = "agree_call";

    /**每类消息开头的视图TYPE的区分*/
    public final static int FROMME = 0; //自己发的信息
    /**
     * The view-type codes run 0 to 5 with no gaps or repeats, so a new type needs an unused number
     * to stay distinguishable.
     */
    public final static int SYSTEM = 1; //系统通知的类型
    public final static int FROMOTHER = 2; //别人发个自己的信息
    public final static int FROMGROUP = 3;//别人在群众发的信息
    public final static int NEWFRIEND = 4;//新朋友的信息类型的视图Type
    public final static int PUBLICACCOUNT = 5;//公众账号的视图type
}
