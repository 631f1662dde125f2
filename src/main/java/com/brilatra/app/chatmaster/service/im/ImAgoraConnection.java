/*
 * Holds the app's single Agora signaling session. It logs the current user in, sends and answers
 * call invites on named channels, and joins and leaves channels. It turns the SDK callbacks it
 * receives into two flags and into AVState events for one registered AVCallback. isAgoraLogin
 * tracks the login, and isAgoraUsing tracks whether a call is in progress, which causes new
 * incoming invites to be refused. Incoming invites are also refused during the user's
 * do-not-disturb hours; otherwise the channel id's first letter decides between opening the voice
 * call screen and forwarding an INVITE event.
 */
package com.brilatra.app.chatmaster.service.im;

import android.content.Intent;

import com.android.app.core.util.AndUtil;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.media.LimitChatActivity;
import com.brilatra.app.chatmaster.activity.media.VoiceCallActivity;
import com.brilatra.app.chatmaster.av.AVCallback;
import com.brilatra.app.chatmaster.av.AVConfig;
import com.brilatra.app.chatmaster.av.AVState;
import com.brilatra.app.chatmaster.av.AgoraUtil;
import com.brilatra.app.chatmaster.util.LogUtil;

import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;

import java.util.Calendar;

public class ImAgoraConnection extends NativeAgoraAPI.CallBack {

	/**
	 * Set as soon as a login is sent and again on login success or reconnect; cleared on the
	 * logout and login-failed callbacks and in logOutAndDestroy.
	 */
	private boolean isAgoraLogin = false;
	private AVCallback callbackListener;
	private AgoraAPI agoraAPI;
	private static ImAgoraConnection connection;
	/**
	 * True from a channel join, peer join or peer acceptance until a leave, end, refusal, failure,
	 * or the clearing of the callback.
	 */
	private boolean isAgoraUsing = false;

	public static ImAgoraConnection getInstance() {
		// The instance is created lazily on first use and again after logOutAndDestroy has set it
		// to null.
		if (null == connection) {
			connection = new ImAgoraConnection();
		}
		return connection;
	}

	public boolean isAgoraUsing() {
		return isAgoraUsing;
	}

	public boolean isAgoraLogin() {
		return isAgoraLogin;
	}

	public ImAgoraConnection() {
		// Each new instance registers itself as the SDK callback receiver through initAgoraApi.
		initAgoraApi();
		isAgoraLogin = false;
	}

	public AVCallback getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(AVCallback callbackListener) {
		this.callbackListener = callbackListener;
		// Dropping the listener also marks no call as in progress.
		if (callbackListener == null) {
			isAgoraUsing = false;
		}
	}

	private void initAgoraApi() {
		agoraAPI = AgoraAPI.getInstance(MyApplication.appContext);
		agoraAPI.callbackSet(this);
	}

	public void loginAgora() {
		// Runs only when there is no SDK object or no login yet, and logs out any existing SDK
		// session before the new login. The flag is set right away, so repeated calls do nothing
		// until onLogout or onLoginFailed clears it.
		if (null == agoraAPI || !isAgoraLogin) {
			String account = UserConstant.getCurrentUserInfo().getId() + "";
			// The login token is derived from the same user-id string that is used as the account.
			String token = AgoraUtil.getAgoraLoginToken(account);
			if (null != agoraAPI) {
				agoraAPI.logout();
			} else {
				initAgoraApi();
			}
			agoraAPI.login(AVConfig.AGORA_KEY, account, token, 0, AndUtil.getIMEI(MyApplication.appContext));
			isAgoraLogin = true;
		}
	}

	// 邀请用户
	public void inviteUser(String channelName, long account) {
		LogUtil.e("inviteUser" + agoraAPI);
		if (null != agoraAPI) {
			agoraAPI.channelInviteUser(channelName, "" + account, 0);
		}
	}

	// 拒接该用户邀请通话
	public void refuseUser(String channelName, long account) {
		LogUtil.e("refuseUser" + channelName + " account" + account);
		LogUtil.e("agoraAPI" + agoraAPI);
		if (null != agoraAPI) {
			LogUtil.e("agoraAPI" + agoraAPI);
			// Refusing an invite uses the same channelInviteEnd call as endAudio.
			agoraAPI.channelInviteEnd(channelName, "" + account, 0);
			LogUtil.e("agoraAPI" + agoraAPI);
		}
	}

	// 拒接该用户邀请通话
	public void refuseUser(String channelName, String account) {
		if (null != agoraAPI) {
			// Same as the long variant, but takes the account as a string, in the form the SDK
			// callbacks deliver it.
			agoraAPI.channelInviteEnd(channelName, account, 0);
		}
	}

	// 接受邀请
	public void acceptAudio(String channelName, long account) {
		if (null != agoraAPI) {
			agoraAPI.channelInviteAccept(channelName, "" + account, 0);
		}
	}

	// 加入频道
	public void joinChannel(String channelName) {
		if (null != agoraAPI) {
			agoraAPI.channelJoin(channelName);
			// Resetting the duration counter on join makes getAudioCostTime measure from this
			// join.
			agoraAPI.getMedia().getVoipStats().totalDuration = 0;
		}
	}

	// 结束通话
	public void endAudio(String channelName, long account) {
		if (null != agoraAPI) {
			agoraAPI.channelInviteEnd(channelName, "" + account, 0);
		}
	}

	// 离开频道
	public void leaveChannel(String channelName) {
		// The busy flag is cleared before the SDK is asked to leave, so an invite arriving
		// meanwhile is not refused as busy.
		isAgoraUsing = false;
		if (null != agoraAPI) {
			agoraAPI.channelLeave(channelName);
		}
	}

	public void zeroTime() {
		if (null != agoraAPI) {
			agoraAPI.getMedia().getVoipStats().totalDuration = 0;
		}
	}

	public int getAudioCostTime() {
		// Returns 0 when there is no SDK object.
		return null != agoraAPI ? agoraAPI.getMedia().getVoipStats().totalDuration
				: 0;
	}

	public void setSpeeker(boolean speeker) {
		if (null != agoraAPI) {
			agoraAPI.getMedia().setSpeaker(speeker);
		}
	}

	public void checkAgoraLogin() {
		// Acts only when not logged in; loginAgora then checks again and performs the login.
		if (!isAgoraLogin) {
			if (null == agoraAPI) {
				initAgoraApi();
			}
			loginAgora();
		}
	}

	public AgoraAPI getAgoraAPI() {
		if (null == agoraAPI) {
			initAgoraApi();
		}
		return agoraAPI;
	}

	@Override
	public void onReconnecting(int nretry) {
		super.onReconnecting(nretry);
	}

	@Override
	public void onReconnected(int fd) {
		super.onReconnected(fd);
		LogUtil.e("onReconnected=========");
		// A reconnect counts as logged in again.
		isAgoraLogin = true;
	}

	@Override
	public void onLoginSuccess(int uid, int fd) {
		super.onLoginSuccess(uid, fd);
		LogUtil.e("onLoginSuccess=========");
		isAgoraLogin = true;
	}

	@Override
	public void onLogout(int ecode) {
		super.onLogout(ecode);
		LogUtil.e("onLogout=========");
		isAgoraLogin = false;
	}

	@Override
	public void onLoginFailed(int ecode) {
		super.onLoginFailed(ecode);
		LogUtil.e("onLoginFailed=========");
		isAgoraLogin = false;
	}

	@Override
	public void onChannelJoined(String channelID) {
		super.onChannelJoined(channelID);
		LogUtil.e("onChannelJoined channelID:" + channelID);
		isAgoraUsing = true;
	}

	@Override
	public void onChannelJoinFailed(String channelID, int ecode) {
		super.onChannelJoinFailed(channelID, ecode);
		LogUtil.e("onChannelJoinFailed channelID:" + channelID + "  ecode"
				+ ecode);
		isAgoraUsing = false;
		// Failures, leaves and peer events are forwarded only when a listener is set; otherwise
		// only the flags change.
		if (null != callbackListener) {
			callbackListener.avListener(AVState.FAIL, channelID, "");
		}
	}

	@Override
	public void onChannelLeaved(String channelID, int ecode) {
		super.onChannelLeaved(channelID, ecode);
		LogUtil.e("onChannelLeaved channelID:" + channelID + "  ecode" + ecode);
		isAgoraUsing = false;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.END, channelID, "");
		}
	}

	@Override
	public void onChannelUserJoined(String account, int uid) {
		super.onChannelUserJoined(account, uid);
		isAgoraUsing = true;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.START, "", account);
		}
	}

	@Override
	public void onChannelUserLeaved(String account, int uid) {
		super.onChannelUserLeaved(account, uid);
		isAgoraUsing = false;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.USER_LEAVE, "", account);
		}
	}

	@Override
	public void onChannelUserList(String[] accounts, int[] uids) {
		super.onChannelUserList(accounts, uids);
	}

	@Override
	public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
		super.onChannelQueryUserNumResult(channelID, ecode, num);
	}

	@Override
	public void onInviteReceived(String channelID, String account, int uid) {
		super.onInviteReceived(channelID, account, uid);

		LogUtil.e("onInviteReceived:channel:" + channelID
				+ ",account:" + account);
		// Inside the do-not-disturb window the invite is refused whatever the call state. Outside
		// it, an invite that arrives during a call is refused as well.
		if (isSetFreeTime() && currentTimeCanCall()) {
			LogUtil.e("onRefuseUser(channelID, account)"+"channel:" + channelID + ",account:" + account);
			refuseUser(channelID, account);
		} else{
			if (isAgoraUsing) {
				refuseUser(channelID, account);
			} else {
				toVoiceOrLimit(channelID, account);
			}
		}
	}

	@Override
	public void onInviteReceivedByPeer(String channelID, String account, int uid) {
		super.onInviteReceivedByPeer(channelID, account, uid);
		LogUtil.e("onInviteReceivedByPeer:channel:" + channelID
				+ ",account:" + account);
	}

	@Override
	public void onInviteAcceptedByPeer(String channelID, String account, int uid) {
		super.onInviteAcceptedByPeer(channelID, account, uid);
		LogUtil.e("onInviteAcceptedByPeer:channel:" + channelID
				+ ",account:" + account);
		isAgoraUsing = true;
	}

	@Override
	public void onInviteRefusedByPeer(String channelID, String account, int uid) {
		super.onInviteRefusedByPeer(channelID, account, uid);
		LogUtil.e("onInviteRefusedByPeer account:" + account);
		isAgoraUsing = false;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.REFUSE, channelID, account);
		}
	}

	@Override
	public void onInviteFailed(String channelID, String account, int uid,
			int ecode) {
		super.onInviteFailed(channelID, account, uid, ecode);
		LogUtil.e("onInviteFailed account:" + account);
		isAgoraUsing = false;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.OFFLINE, channelID, account);
		}
	}

	@Override
	public void onInviteEndByPeer(String channelID, String account, int uid) {
		super.onInviteEndByPeer(channelID, account, uid);
		LogUtil.e("onInviteEndByPeer account:" + account);
		isAgoraUsing = false;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.USER_END, channelID, account);
			LogUtil.e("onInviteEndByPeer account:" + account+"callbackListener != null");
		}
		;
	}

	@Override
	public void onInviteEndByMyself(String channelID, String account, int uid) {
		super.onInviteEndByMyself(channelID, account, uid);
		LogUtil.e("onInviteEndByMyself account:" + account);
		isAgoraUsing = false;
		if (null != callbackListener) {
			callbackListener.avListener(AVState.SELF_END, channelID, account);
			LogUtil.e("onInviteEndByMyself account:" + account+"callbackListener != null");
		}
		;
	}

	@Override
	public void onLog(String txt) {
		super.onLog(txt);
	}

	private boolean isSetFreeTime() {
		boolean boo = SharedPreferenceUtil.getBoolean(
				MyApplication.appContext, SharedConstant.troubleFree, false);
		return boo;
	}

	// 是否在免扰时间范围内
	private boolean currentTimeCanCall() {
		// Returns true when the current hour lies inside the do-not-disturb window, which is
		// stored as whole hours with defaults of 22 and 8.
		boolean boo = false;

		int start = SharedPreferenceUtil.getIntHasDefault(
				MyApplication.appContext, SharedConstant.freeStartTime, 22);
		int end = SharedPreferenceUtil.getIntHasDefault(
				MyApplication.appContext, SharedConstant.freeEndTime, 8);

		// 获取当前日期
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int mhour = calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);

		// A start greater than the end means the window crosses midnight: with 22 and 8, hours 22,
		// 23 and 0 to 7 give true and 8 gives false. Otherwise the window is [start, end), so 9
		// and 17 cover hours 9 to 16, and equal values never match.
		if (start > end) {
			if (mhour >= start || mhour < end) {
				boo = true;
			} else {
				boo = false;
			}
		} else {
			if (mhour >= start && mhour < end) {
				boo = true;
			} else {
				boo = false;
			}
		}
		return boo;
	}
	private void toVoiceOrLimit(String channelID,String account){
		LogUtil.e("apply for call:"+channelID+"  "+account);
		// The first character of the channel id picks the call kind, so an empty id throws here;
		// ids starting with neither a nor b are ignored.
		String type = channelID.substring(0, 1);
		if (type.equalsIgnoreCase("a")) {
			// A voice call screen opens only when neither call screen is active. Otherwise the
			// invite is ended, which requires the account to parse as a long.
			if (!VoiceCallActivity.activityIsUsing && !LimitChatActivity.isUsing) {
				Intent intent = new Intent(MyApplication.appContext, VoiceCallActivity.class);
				intent.putExtra(VoiceCallActivity.FLAG, 101);
				intent.putExtra("channel", channelID);
				intent.putExtra("account_id", account);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.appContext.startActivity(intent);
			} else {
				long uid = Long.valueOf(account);
				getInstance().endAudio(channelID, uid);
			}
		} else if (type.equalsIgnoreCase("b")) {
			// A b channel is not answered here; the registered listener receives it as an INVITE
			// event.
			if (null != callbackListener) {
				callbackListener.avListener(AVState.INVITE, channelID, account);
			}
		}
	}

	public void logOutAndDestroy() {
		// Logs out and resets both flags. Clearing the static reference makes the next getInstance
		// build and register a fresh connection.
		if (null != agoraAPI) {
			agoraAPI.logout();
			agoraAPI = null;
		}
		agoraAPI = null;
		isAgoraLogin = false;
		isAgoraUsing = false;
		connection = null;
	}
}
