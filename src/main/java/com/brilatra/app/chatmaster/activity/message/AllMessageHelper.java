/*
 * Static helpers that store an outgoing chat message locally and then, in most cases, send it as
 * an XMPP packet. Each save builds a conversation index entry filled with the current user's
 * avatar and nickname. It copies that entry through Gson into a message record, then points the
 * index's avatar and nickname at the peer. The record id returned by
 * MessageManager.saveOrUpdataMsg is handed to ImXmppConnection.sendMessageWithCallBack, so the
 * send result can be matched to the stored row. Sources 1004 and 1005 also write a stranger index
 * entry.
 */
package com.brilatra.app.chatmaster.activity.message;

import android.app.Activity;

import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.StrangerMsgIndexModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;
import com.brilatra.app.chatmaster.model.ImageInfo;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;
import com.brilatra.app.chatmaster.util.PacketUtil;
import com.brilatra.app.chatmaster.db.MsgSendState;

import org.jivesoftware.smack.packet.Message;

/**
 * All methods except sendBonusTips are static and keep no state of their own; they share only the
 * MessageManager and ImXmppConnection singletons and the current user from UserConstant.
 */
public class AllMessageHelper {

	/**
	 * 保存消息
	 * 
	 * @return 入库记录id
	 */
	public static long saveMessage(UserInfoModel userInfoModel, int contentType, String content, String url, long SendTime, int source) {
		// Gson is used only to copy fields between the index model and the record and stranger
		// models by serializing to JSON and reading back, so a field reaches the copy only if both
		// classes share its JSON name.
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(source);
		msgIndexModel.setType(contentType);

		// The current user's avatar and nickname are set before the copy so the record shows the
		// sender; they are replaced on the index after the copy.
		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);
		msgIndexModel.setUrl(url);

		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(source);
		// The record has already been copied, so these overrides reach only the index (and the
		// stranger index copied from it below), which then shows the peer's avatar and nickname in
		// the conversation list.
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());
		// New outgoing records start in the SEND state; the send callback is expected to move them
		// on using the id returned below.
		msgModel.setState(MsgSendState.SEND);
		long id = 0;
		// 1004 / 1005: stranger conversations also get a stranger index entry
		if (source == 1004 || source == 1005) {
			// The stranger copy is taken after the peer overrides, so it carries the peer's avatar
			// and nickname. In this branch the index is written before the record, and the
			// stranger entry comes last.
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			// In the ordinary branch the record is written first and the index second; no stranger
			// entry is written.
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}
		// The id of the record row, not of the index entry; saveAndSend passes it on to the send
		// callback.
		return id;

	}

	/**
	 * Saves through saveMessage and then sends with the returned id. The packet gets a fresh empty
	 * ImageInfo, unlike sendMedia, which passes the caller's.
	 */
	public static void saveAndSend(UserInfoModel userInfoModel, int contentType, String content, String url, long SendTime,
			ImXmppConnection.SendPacketListener sendPacketListener, int fromSource) {
		long id = saveMessage(userInfoModel, contentType, content, url, SendTime, fromSource);
		Message responseMsg = PacketUtil.createSendMsg(userInfoModel, contentType, content, url, fromSource, new ImageInfo());
		ImXmppConnection.getInstance().sendMessageWithCallBack(id, responseMsg, sendPacketListener);
	}

	/**
	 * 重复发送
	 */
	public static void retrySend(MsgModel msgModel, ImXmppConnection.SendPacketListener sendPacketListener) {
		// The stored state is reset to SEND before resending, and the same row id is reused, so a
		// retry never creates a second record.
		MessageManager.getInstance().updateSendState(msgModel.get_id(), MsgSendState.SEND);
		Message responseMsg = PacketUtil.createRetrySendMsg(msgModel);
		ImXmppConnection.getInstance().sendMessageWithCallBack(msgModel.get_id(), responseMsg, sendPacketListener);
	}

	/**
	 * The red-packet variant: the packet id goes into contentIndex instead of url, and for type
	 * 107 the outgoing text differs from the stored text.
	 */
	public static void saveAndSendBonus(UserInfoModel userInfoModel, int contentType, String content, String packetID, long SendTime,
			ImXmppConnection.SendPacketListener sendPacketListener, int fromSource) {
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);
		// contentIndex carries the packet id into the record through the Gson copy and is passed
		// to the packet builder as well.
		msgIndexModel.setContentIndex(packetID);

		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		long id = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

		// For type 107, msgModel.getNickName() is still the current user's nickname, because the
		// record was copied before the index overrides. The peer is therefore sent a bonus_receive
		// text naming the sender, while the caller's content stays in local storage. Other types
		// send content unchanged.
		String message = contentType == 107 ? MyApplication.appContext.getString(R.string.bonus_receive, msgModel
				.getNickName()) : content;

		Message responseMsg = PacketUtil.createSendBonusMsg(userInfoModel, contentType, message, packetID, fromSource);
		ImXmppConnection.getInstance().sendMessageWithCallBack(id, responseMsg, sendPacketListener);

	}

	/**
	 * Media send: mediaTime is used as both send and receive time. The record also keeps timg and
	 * the local file path, which createSendMediaMsg reads from the record.
	 */
	public static void saveAndSendMediaMsg(UserInfoModel userInfoModel, int contentType, String content, String url, int timg,
			long mediaTime, String localPath, int fromSource, ImXmppConnection.SendPacketListener sendPacketListener) {
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);
		msgIndexModel.setUrl(url);
		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());

		msgIndexModel.setSendTime(mediaTime);
		msgIndexModel.setReceiveTime(mediaTime);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		// A timg of 0 is stored and sent as 1; any other value passes through unchanged. For
		// example, 0 becomes "1" in titleImgUrl, and 5 stays "5".
		if (timg == 0) {
			timg = 1;
		}
		// timg is kept as a string in titleImgUrl, and holderPath keeps the local file path on the
		// record only, not on the index.
		msgModel.setTitleImgUrl("" + timg);
		msgModel.setHolderPath(localPath);
		long id = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

		Message responseMsg = PacketUtil.createSendMediaMsg(userInfoModel, msgModel, timg, fromSource);
		ImXmppConnection.getInstance().sendMessageWithCallBack(id, responseMsg, sendPacketListener);
	}

	/**
	 * Saves a media message without sending it; the returned id is meant to be given to sendMedia
	 * once the upload or other preparation is done.
	 */
	public static long saveMessageMedia(UserInfoModel userInfoModel, int contentType, String content, String url, long SendTime,
			String localPath, int fromSource, ImageInfo imageInfo) {
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);
		msgIndexModel.setUrl(url);

		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());
		// content is set again with the same value it already holds, so the index and record
		// content match.
		msgIndexModel.setContent(content);

		// The record starts at -1 here instead of MsgSendState.SEND, since nothing is sent by this
		// method.
		msgModel.setState(-1);
		msgModel.setHolderPath(localPath);
		// The ImageInfo is stored as JSON in the record's title field; only the record gets it,
		// because the copy was already taken.
		msgModel.setTitle(gson.toJson(imageInfo));

		long id = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}
		return id;
	}

	/**
	 * Sends an already stored message. The id must come from saveMessageMedia, or the callback
	 * will refer to another row or to none.
	 */
	public static void sendMedia(long id, UserInfoModel userInfoModel, int contentType, String content, String url,
			ImXmppConnection.SendPacketListener sendPacketListener, int fromSource, ImageInfo imageInfo) {
		Message responseMsg = PacketUtil.createSendMsg(userInfoModel, contentType, content, url, fromSource, imageInfo);
		ImXmppConnection.getInstance().sendMessageWithCallBack(id, responseMsg, sendPacketListener);
	}

	/**
	 * Secret-image message: the id argument is stored in contentIndex, the coin amount in channel
	 * and the image path in url. The record keeps currentImagePath and the ImageInfo JSON. Unlike
	 * the other methods, it both sends and returns the record id.
	 */
	public static long saveMessageSecretImg(UserInfoModel userInfoModel, int contentType, String content, String id, long SendTime,
			ImXmppConnection.SendPacketListener sendPacketListener, int fromSource, String coin, String imagePath, String currentImagePath, ImageInfo imageInfo) {
		// The localized secret_pic text replaces the caller's content argument, which is never
		// stored or sent.
		String cf = MyApplication.appContext.getString(R.string.secret_pic);
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(cf);
		msgIndexModel.setContentIndex(id);
		// Unlike the other methods, the peer's nickname is set before the copy, so the record also
		// carries the peer's nickname; type 111 relies on this just below.
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);

		msgIndexModel.setChannel(coin);
		msgIndexModel.setUrl(imagePath);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		msgModel.setHolderPath(currentImagePath);
		msgModel.setTitle(gson.toJson(imageInfo));

		// For type 111, both stored copies get a text built from the peer's nickname
		// (view_secret_img_me) and the coin amount (give_icon plus koudaibi), joined by a
		// full-width comma. Other types keep the secret_pic text.
		if (contentType == 111) {
			String cf1 = MyApplication.appContext.getString(R.string.view_secret_img_me, msgModel.getNickName());
			String cf2 = MyApplication.appContext.getString(R.string.give_icon, coin)
					+ MyApplication.appContext.getString(R.string.koudaibi);
			cf = cf1 + "，" + cf2;
			msgModel.setContent(cf);
			msgIndexModel.setContent(cf);
		}

		long mid = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			mid = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			mid = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

		// The outgoing text for type 111 is built from the current user's nickname with
		// view_secret_img and get_icon, so the peer sees the mirror of the locally stored text;
		// other types send cf.
		String message = contentType == 111 ? MyApplication.appContext.getString(R.string.view_secret_img,
				UserConstant.getCurrentUserInfo().getNick_name())
				+ "，"
				+ MyApplication.appContext.getString(R.string.get_icon, coin)
				+ MyApplication.appContext.getString(R.string.koudaibi)
				: cf;

		// The record id mid is used for the callback, while id, the caller's value kept in
		// contentIndex, goes into the packet.
		Message responseMsg = PacketUtil.createSendMsgSecretImg(userInfoModel, contentType, id, message, fromSource, coin, imagePath,
				imageInfo);
		ImXmppConnection.getInstance().sendMessageWithCallBack(mid, responseMsg, sendPacketListener);

		return mid;
	}

	/**
	 * 
	 * @param userInfoModel
	 *            接收名片的人
	 * @param userInfoModelCard
	 *            被推荐的人
	 */
	public static void saveAndSendCard(UserInfoModel userInfoModel, int contentType, String content, String id, long SendTime,
			ImXmppConnection.SendPacketListener sendPacketListener, int fromSource, UserInfoModel userInfoModelCard) {
		// Business-card message: the recipient is userInfoModel, and userInfoModelCard is the
		// recommended user whose JSON is kept on the record.
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);
		// The card id is stored in url, not contentIndex as in the bonus and secret-image methods.
		msgIndexModel.setUrl(id);

		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo()
				.getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);

		// This replaces the content set above before the copy, so the caller's content never
		// reaches storage; the stored text is me_recommend with the recipient's nickname plus the
		// recommended user's nickname.
		msgIndexModel.setContent(MyApplication.appContext.getString(R.string.me_recommend, userInfoModel.getNick_name())
				+ userInfoModelCard.getNick_name());

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel),
				MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		// The recommended user's JSON goes into channel on the record only; the index keeps no
		// channel value.
		msgModel.setChannel(userInfoModelCard.toJson());
		long mid = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			mid = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			mid = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

		// The sent text uses other_recommend with the current user's nickname, so the recipient
		// sees who recommended the card. The packet also receives the card user model and id.
		Message responseMsg = PacketUtil.createSendCardMsg(userInfoModel, contentType,
				MyApplication.appContext.getString(R.string.other_recommend, UserConstant.getCurrentUserInfo().getNick_name()) + userInfoModelCard.getNick_name(), id, fromSource, userInfoModelCard);
		ImXmppConnection.getInstance().sendMessageWithCallBack(mid, responseMsg, sendPacketListener);
	}

	/**
	 * Stores a time purchase message: money goes in contentIndex and nTimeLen in channel, both
	 * copied into the record.
	 */
	public static void saveAndSendBuyTime(UserInfoModel userInfoModel, int contentType, String content, String money, String nTimeLen,
			long SendTime, ImXmppConnection.SendPacketListener sendPacketListener, int fromSource) {
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);
		msgIndexModel.setContentIndex(money);
		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);
		msgIndexModel.setChannel(nTimeLen);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		long mid = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			mid = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			mid = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

		// The packet is built with an empty content string, so content is stored locally but not
		// sent; money and nTimeLen go as separate arguments.
		Message responseMsg = PacketUtil.createSendBuyTimeMsg(userInfoModel, contentType, "", money, nTimeLen, fromSource);
		ImXmppConnection.getInstance().sendMessageWithCallBack(mid, responseMsg, sendPacketListener);
	}

	/**
	 * Only stores the tip locally with the same index, record and stranger logic. No packet is
	 * built or sent, and the record id is not kept.
	 */
	public static void saveAndSendChatTips(UserInfoModel userInfoModel, int contentType, String content, long SendTime,
			ImXmppConnection.SendPacketListener sendPacketListener, int fromSource) {
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setType(contentType);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(content);

		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo()
				.getNick_name());

		msgIndexModel.setSendTime(SendTime);
		msgIndexModel.setReceiveTime(SendTime);

		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel),
				MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

	}

	/**
	 * Gift message: the gift name becomes the content, its picture becomes the url, and its JSON
	 * goes into channel before the copy, so the index and the record both carry it.
	 */
	public static void saveAndSendGift(UserInfoModel userInfoModel, GiftDetailsModel giftDetailModel, long sendTime, int contentType,
			int fromSource, ImXmppConnection.SendPacketListener sendPacketListener) {
		Gson gson = new Gson();
		MsgIndexModel msgIndexModel = new MsgIndexModel();
		msgIndexModel.setOtherId("" + userInfoModel.getId());
		msgIndexModel.setSource(fromSource);

		msgIndexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		msgIndexModel.setContent(giftDetailModel.getName());
		msgIndexModel.setUrl(giftDetailModel.getPic());

		msgIndexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());

		msgIndexModel.setSendTime(sendTime);
		msgIndexModel.setReceiveTime(sendTime);

		msgIndexModel.setType(contentType);
		msgIndexModel.setChannel(giftDetailModel.toJson());
		// record
		MsgModel msgModel = gson.fromJson(gson.toJson(msgIndexModel), MsgModel.class);

		// index
		msgIndexModel.setSource(fromSource);
		msgIndexModel.setAvatar(userInfoModel.getAvatar());
		msgIndexModel.setNickName(userInfoModel.getNick_name());

		msgModel.setState(MsgSendState.SEND);
		// channel already holds the same JSON from the copy; setting it again keeps the record's
		// gift data independent of what the copy picked up.
		msgModel.setChannel(giftDetailModel.toJson());
		long id = 0;
		if (fromSource == 1004 || fromSource == 1005) {
			StrangerMsgIndexModel strangerMsgIndexModel = gson.fromJson(gson.toJson(msgIndexModel), StrangerMsgIndexModel.class);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdateStranger(strangerMsgIndexModel);
		} else {
			id = MessageManager.getInstance().saveOrUpdataMsg(msgModel);
			MessageManager.getInstance().saveOrUpdata(msgIndexModel, false);
		}

		// createSendGift takes the stored record and the gift model, not separate content
		// arguments.
		Message responseMsg = PacketUtil.createSendGift(userInfoModel, msgModel, giftDetailModel, fromSource);

		ImXmppConnection.getInstance().sendMessageWithCallBack(id, responseMsg, sendPacketListener);

	}

	/**
	 * 发送红包提示消息
	 */
	public void sendBonusTips(Activity mContext, UserInfoModel userInfoModel, int mManId, ImXmppConnection.SendPacketListener sendPacketListener,
			String packetId) {

		// An instance method, unlike the rest. It builds the text from you_have_bonus with the
		// peer's nickname plus bonus, and passes mManId as the source, so 1004 or 1005 here
		// selects the stranger path.
		String packet = mContext.getString(R.string.you_have_bonus, userInfoModel.getNick_name());
		String bonus = mContext.getString(R.string.bonus);
		String content = packet + bonus;
		// Type 107 is fixed, so saveAndSendBonus stores this content locally but sends the
		// bonus_receive text naming the current user instead.
		AllMessageHelper.saveAndSendBonus(userInfoModel, 107, content, packetId, System.currentTimeMillis(),
				sendPacketListener, mManId);
	}

}
