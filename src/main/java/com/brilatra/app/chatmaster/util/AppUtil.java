/*
 * Static helpers used across the chat app. They turn durations and timestamps into display strings
 * built from app string resources, map a birth date to a star-sign entry, and build styled tags
 * and bottom-bar button lists. Several helpers read resources through the global
 * MyApplication.appContext, so the application must be created before they are called. Others
 * start work elsewhere: opening the voice-call screen after an optional pay confirmation, sending
 * complaint and blacklist requests through NetClientAPI, deleting a contact's local data or cached
 * files, vibrating, and starting the upload service. Most duration helpers take seconds;
 * getRemainderTime and getRecentTime work in milliseconds.
 */
package com.brilatra.app.chatmaster.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.util.ToastUtil;
import com.android.app.core.widget.tagview.Tag;
import com.android.app.core.widget.tagview.TagView;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.media.VoiceCallActivity;
import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.RelationState;
import com.brilatra.app.chatmaster.model.UserInfoBottomModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.service.UploadCoreService;
import com.brilatra.app.chatmaster.update.UpdateHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppUtil {

	// 年月日时分秒的毫秒数
	private static final int MONTH_MILLI = -1702967296;
	/**
	 * Millisecond counts per day, hour, minute and second; only getRemainderTime uses these int
	 * constants.
	 */
	private static final int DAY_MILLI = 24 * 60 * 60 * 1000;
	private static final int HOUR_MILLI = 60 * 60 * 1000;
	private static final int MINUTE_MILLI = 60 * 1000;
	private static final int SENCOND_MILLI = 1000;

	// 年月日分时秒秒
	private static final int MONTH = 60 * 60 * 24 * 30;
	/**
	 * Second counts as ints, used as divisors after a long has already been cast to int.
	 */
	private static final int DAY = 60 * 60 * 24;
	private static final int HOUR = 60 * 60;
	private static final int MINUTE = 60;

	/**
	 * These long constants hold seconds, not milliseconds. Callers divide or take remainders of
	 * second counts with them, and getRecentTime multiplies them by 1000 to compare against
	 * millisecond differences.
	 */
	private static final long MONTH_MILLI_L = 60 * 60 * 24 * 30;
	private static final long DAY_MILLI_L = 60 * 60 * 24;
	private static final long HOUR_MILLI_L = 60 * 60;
	private static final long MINUTE_MILLI_L = 60;
	private static final long SENCOND_MILLI_L = 1;
	public static final long ONE_YEAR = 1471228928L;

	/**
	 * Formats a second count as days, hours, minutes and seconds with localized unit strings,
	 * leaving out zero parts except seconds. For example, 3725 is below one day; hour = 3725 /
	 * 3600 = 1 leaves 125; minute = 125 / 60 = 2 leaves 5; the result is
	 * "1<hour>2<minute>5<second>".
	 */
	public static String getVoiceTotalTime(long totalTime) {
		StringBuffer sb = new StringBuffer();
		int day = 0, hour = 0, minute = 0;
		if (totalTime >= DAY_MILLI_L) {
			// The cast applies to totalTime before the division, so the value is narrowed to int
			// first.
			day = (int) totalTime / DAY;
			totalTime %= DAY_MILLI_L;
		}
		// hour is still 0 at this point, so this test only checks that some seconds remain.
		if (totalTime > hour) {
			hour = (int) totalTime / HOUR;
			totalTime %= HOUR_MILLI_L;
		}
		if (totalTime > minute) {
			minute = (int) totalTime / MINUTE;
			totalTime %= MINUTE_MILLI_L;
		}
		if (day != 0) {
			sb.append(day);
			sb.append(MyApplication.appContext.getResources().getString(R.string.day));
		}
		if (hour != 0) {
			sb.append(hour);
			sb.append(MyApplication.appContext.getResources().getString(R.string.hour));
		}
		if (minute != 0) {
			sb.append(minute);
			sb.append(MyApplication.appContext.getResources().getString(R.string.minute));
		}
		// Together with the next check, seconds are always appended, so 120 gives
		// "2<minute>0<second>" and 0 gives "0<second>".
		if (totalTime != 0) {
			sb.append(totalTime);
			sb.append(MyApplication.appContext.getResources().getString(R.string.second));
		}
		if (totalTime == 0) {
			sb.append(totalTime);
			sb.append(MyApplication.appContext.getResources().getString(R.string.second));
		}
		return sb.toString();
	}

	/**
	 * An index past the end of the emotion array falls back to its first entry.
	 */
	public static String getEmotionText(int index) {
		String[] emotionArr =  MyApplication.appContext.getResources().getStringArray(R.array.emotion);
		return index > emotionArr.length - 1 ? emotionArr[0] : emotionArr[index];
	}

	/**
	 * A null time gives an empty string. Otherwise the 0-based month and the day of month are read
	 * in the device's default time zone and passed to the int overload.
	 */
	public static String getCollstellation(Long time) {
		if (time == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return getCollstellation(month, day);
	}

	public static String getFormatTime(long startTime) {
		// Zero is treated as "no time set" and yields an empty string instead of the epoch.
		if (startTime == 0) {
			return "";
		} else {
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date();
			date.setTime(startTime);
			return myFmt2.format(date).toString();
		}

	}

	/**
	 * The month must be 0-based, as Calendar.MONTH returns it, because it goes straight into
	 * getConstellationPosition. The constellation array needs at least 12 entries.
	 */
	public static String getCollstellation(int month, int day) {
		String[] constellationArr = MyApplication.appContext.getResources().getStringArray(R.array.constellation);
		int index = getConstellationPosition(month, day);
		String starSign = constellationArr[index];
		return starSign;
	}

	/**
	 * Each month has a cut-off day. Before it, the index is the previous month's (January wraps to
	 * 11); on or after it, the index equals the month. For example, month 2 with day 25 gives 2,
	 * and with day 10 gives 1. A month outside 0 to 11 keeps the default 0.
	 */
	private static int getConstellationPosition(int month, int day) {
		int index = 0;
		switch (month) {
			case 0:// 1月
				if (day < 21) {
					index = 11;
				} else {
					index = month;
				}
				break;
			case 1:// 2月
				if (day < 20) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 2:// 3月
				if (day < 21) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 3:// 4月
				if (day < 21) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 4:// 5月
				if (day < 22) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 5:// 6月
				if (day < 22) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 6:// 7月
				if (day < 23) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 7:// 8月
				if (day < 24) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 8:// 9月
				if (day < 24) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 9:// 10月
				if (day < 24) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 10:// 11月
				if (day < 23) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
			case 11:// 12月
				if (day < 22) {
					index = month - 1;
				} else {
					index = month;
				}
				break;
		}
		return index;
	}

	/**
	 * 获取年龄
	 */
	public static int getAge(long birthDay) {
		// Only subtracts calendar years and ignores whether the birthday has passed this year.
		// Someone born late last year therefore gets 1 on the first day of this year.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(birthDay);
		int yearStart = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int yearNow = calendar.get(Calendar.YEAR);
		return yearNow - yearStart;
	}

	/**
	 * 拼接的地理信息
	 * 
	 * @param provice
	 * @param city
	 * @param district
	 * @return
	 */
	public static String getLocation(String provice, String city, String district) {
		// Joins the non-empty parts, adding a space after province and after city. If district is
		// empty, the result ends with a space; if all parts are empty, the result is "".
		StringBuffer stringBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(provice)) {
			stringBuffer.append(provice).append(" ");
		}
		if (!TextUtils.isEmpty(city)) {
			stringBuffer.append(city).append(" ");
		}
		if (!TextUtils.isEmpty(district)) {
			stringBuffer.append(district);
		}

		return stringBuffer.toString();
	}

	/**
	 * Null, empty or non-numeric input gives 1. A parse failure is only logged.
	 */
	public static int getMessageIntType(String s) {
		int type = 1;
		if (s != null && !s.equals("")) {
			try {
				type = Integer.valueOf(s);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return type;
	}

	/**
	 * 增加新标签的红头
	 * 
	 * @param text
	 */
	public static void addNewTagWidthStyleCandelete(Context aContext, TagView mTagView, String text) {
		// Builds a deletable tag styled with the tips colour and the hot-labels background, then
		// appends it to the view.
		Tag tag = new Tag(text);
		tag.tagTextColor = aContext.getResources().getColor(R.color.cm_tips);
		tag.deleteIndicatorSize = 18;
		tag.layoutColor = aContext.getResources().getColor(R.color.hot_lables_bg);

		tag.deleteIndicatorColor = aContext.getResources().getColor(R.color.cm_tips);
		tag.isDeletable = true;
		tag.radius = 10f;
		tag.hasLeft = false;
		tag.leftResource = R.mipmap.tag_left_icon;
		mTagView.addTag(tag);
	}

	/**
	 * 添加一个新的标签，带有样式
	 * 
	 * @param text
	 */
	public static void addNewTagWidthStyle(Context mcontext, TagView mTagView, String text) {
		// Differs from the deletable variant in its fixed text size, pressed background colour,
		// white delete indicator and right-icon settings. isDeletable is not set here.
		Tag tag = new Tag(text);
		tag.tagTextColor = mcontext.getResources().getColor(R.color.cm_tips);
		tag.tagTextSize = 14;
		tag.deleteIndicatorSize = 15;
		tag.layoutColor = mcontext.getResources().getColor(R.color.hot_lables_bg);
		tag.layoutColorPress = mcontext.getResources().getColor(R.color.hot_lables_bg_press);
		tag.deleteIndicatorColor = mcontext.getResources().getColor(R.color.white);
		tag.radius = 10f;
		tag.hasLeft = false;
		tag.leftResource = R.mipmap.tag_left_icon;
		tag.hasRight = false;
		tag.rightResource = R.mipmap.tag_left_icon;
		mTagView.addTag(tag);
	}

	/**
	 * A null list leaves the view untouched. Otherwise the view is cleared first, and a null
	 * context stops the loop right after clearing, leaving the view empty.
	 */
	public static void addTags(Context mcontext, TagView mTagView, List<String> others) {
		if (others != null) {
			mTagView.removeAllTag();
			for (String tag : others) {
				if (mcontext != null) {
					addNewTagWidthStyle(mcontext, mTagView, tag);
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Nothing happens for a null model. When the model has is_vip below 0 and a positive price,
	 * the call screen opens only after the user taps the yes button of the pay dialog. Otherwise
	 * it opens at once. Both paths pass the same extras, with the id as a string under
	 * "account_id".
	 */
	public static void callVoiceActivity(final Activity context, final UserInfoModel model, final int type) {
		if (model != null) {
			if (model.getIs_vip() < 0 && model.getPrice() > 0) {
				DialogUtil.payConfirm(context,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							// Any other button in the dialog falls through and starts nothing.
							case R.id.yes:
								Intent intent = new Intent(context, VoiceCallActivity.class);
								intent.putExtra(VoiceCallActivity.FLAG, type);
								intent.putExtra(VoiceCallActivity.MODEL, model);
								intent.putExtra("account_id", "" + model.getId());
								// NEW_TASK is set on both paths in the same way.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								break;
						}
					}
				}, model.getPrice());
			} else {
				Intent intent = new Intent(context, VoiceCallActivity.class);
				intent.putExtra(VoiceCallActivity.FLAG, type);
				intent.putExtra(VoiceCallActivity.MODEL, model);
				intent.putExtra("account_id", "" + model.getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Turns seconds into a minutes'seconds" label. For example, 125 gives "2'5\"" and 120 gives
	 * "2'"; 0 gives an empty string.
	 */
	public static String timeConvert(int time) {
		StringBuffer stringBuffer = new StringBuffer();
		long time_l = (long)time;
		if (time_l >= 60) {
			int minute = (int) time_l / 60;
			time_l %= 60;
			stringBuffer.append(minute);
			stringBuffer.append("'");
		}
		if (time_l > 0) {
			int seconde = (int)time_l;
			stringBuffer.append(seconde);
			stringBuffer.append("\"");
		}
		return stringBuffer.toString();
	}

	/**
	 * Same breakdown as getVoiceTotalTime, but prefixed with the voice_cost string. Zero remaining
	 * seconds still prints "0<second>".
	 */
	public static String costTime(long aTime) {
		StringBuffer sb = new StringBuffer();
		int day = 0, hour = 0, minute = 0;
		sb.append(MyApplication.appContext.getResources().getString(R.string.voice_cost));
		if (aTime >= DAY_MILLI_L) {
			day = (int) aTime / DAY;
			aTime %= DAY_MILLI_L;
		}
		// hour is 0 here, so this is a check for any remaining seconds.
		if (aTime > hour) {
			hour = (int) aTime / HOUR;
			aTime %= HOUR_MILLI_L;
		}
		if (aTime > minute) {
			minute = (int) aTime / MINUTE;
			aTime %= MINUTE_MILLI_L;
		}
		if (day != 0) {
			sb.append(day);
			sb.append(MyApplication.appContext.getResources().getString(R.string.day));
		}
		if (hour != 0) {
			sb.append(hour);
			sb.append(MyApplication.appContext.getResources().getString(R.string.hour));
		}
		if (minute != 0) {
			sb.append(minute);
			sb.append(MyApplication.appContext.getResources().getString(R.string.minute));
		}
		if (aTime != 0) {
			sb.append(aTime);
			sb.append(MyApplication.appContext.getResources().getString(R.string.second));
		} else {
			sb.append(0);
			sb.append(MyApplication.appContext.getResources().getString(R.string.second));
		}
		return sb.toString();
	}

	/**
	 * Formats seconds as MM:SS, or HH:MM:SS once at least 3600 seconds are given, zero-padding
	 * each part to two digits. For example, 65 gives "01:05", 3661 gives "01:01:01" and 0 gives
	 * "00:00". More than 99 hours prints every digit of the hour.
	 */
	public static String voiceCostTime(long voiceTime) {
		StringBuffer stringBuffer = new StringBuffer();
		if (voiceTime >= 3600) {
			int hour = (int) voiceTime / 3600;
			voiceTime %= 3600;
			if (hour < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(hour);
			stringBuffer.append(":");

		}
		if (voiceTime >= 60) {
			int minute = (int) voiceTime / 60;
			voiceTime %= 60;
			if (minute < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(minute).append(":");
		} else {
			stringBuffer.append("00");
			stringBuffer.append(":");
		}
		if (voiceTime > 0) {
			int seconde = (int) voiceTime;
			if (seconde < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(seconde);
		} else {
			stringBuffer.append("00");
		}
		return stringBuffer.toString();
	}

	/**
	 * Same logic and output as voiceCostTime; for example, 59 gives "00:59".
	 */
	public static String getCostTime(long costSenconds) {
		StringBuffer stringBuffer = new StringBuffer();
		if (costSenconds >= 3600) {
			int hour = (int) costSenconds / 3600;
			costSenconds %= 3600;
			if (hour < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(hour);
			stringBuffer.append(":");

		}
		if (costSenconds >= 60) {
			int minute = (int) costSenconds / 60;
			costSenconds %= 60;
			if (minute < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(minute).append(":");
		} else {
			stringBuffer.append("00");
			stringBuffer.append(":");
		}
		if (costSenconds > 0) {
			int seconde = (int) costSenconds;
			if (seconde < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(seconde);
		} else {
			stringBuffer.append("00");
		}
		return stringBuffer.toString();
	}

	/**
	 * Returns the plain float product of the two arguments.
	 */
	public static float getCostMoney(float pricePerHour, long costSenconds) {
		float costMoney = pricePerHour * costSenconds;
		return costMoney;
	}

	// 将毫秒数转为年月日时分秒
	public static String getStrTime(long time) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date();
		curDate.setTime(time);
		String str = formatter.format(curDate);
		return str;
	}

	// 将毫秒数转为月日时分秒
	public static String getMdTime(long time, Context mContext) {
		// The localized month and day strings become part of the pattern itself, so any ASCII
		// letters in them would be read as pattern letters.
		SimpleDateFormat formatter = new SimpleDateFormat("MM" + mContext.getString(R.string.months)
			+ "dd" + mContext.getString(R.string.days) + " HH:mm");
		Date curDate = new Date();
		curDate.setTime(time);
		String str = formatter.format(curDate);
		return str;
	}

	// 将毫秒数转为年月日
	public static String getStrDate(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		curDate.setTime(time);
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 删除聊天记录
	 * 
	 * @param accountId
	 */
	public static void removeFriendAndMsg(long accountId) {

		// Removes every local trace of the account: the contact row, its messages, its message
		// index entry and its stranger index entry.
		ContactManager.deleteContact(accountId);
		MessageManager.getInstance().deleteMsg(accountId);
		MessageManager.getInstance().deleteMsgIndexOtherId(accountId);

		MessageManager.getInstance().deleteStrangerIndexByOtherId(accountId);
	}

	/**
	 * 构造通道
	 * 
	 * @param selfId
	 * @param toId
	 * @return
	 */
	public static String genChannel(int type, long selfId, long toId) {
		// Type 0 gets prefix "a" and every other type gets "b". The two ids are concatenated
		// without a separator and followed by the current milliseconds. For example, type 0, self
		// 12 and to 345 give "a12345" plus the time, so distinct id pairs can share the same
		// leading digits.
		if (type == 0) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("a").append(selfId).append(toId).append(System.currentTimeMillis());
			return stringBuffer.toString();
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("b").append(selfId).append(toId).append(System.currentTimeMillis());
			return stringBuffer.toString();
		}
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		// Deletes the whole ROOTPATH tree, including the root itself, and shows the toast whatever
		// the deletion outcome.
		deleteFile(UserConstant.ROOTPATH);
		ToastUtil.showToastShort(MyApplication.appContext, R.string.cache_delete);

	}

	/**
	 * Depth-first: children are removed before their directory, because File.delete only removes
	 * empty directories. A missing path returns quietly.
	 */
	public static void deleteFile(String delFilePath) {
		File file = new File(delFilePath);
		if (!file.exists()) {
			return;
		} else {
			if (file.isDirectory()) {
				if (file.listFiles().length == 0) {
					file.delete();
				}
				File[] delFile = file.listFiles();
				if (delFile != null) {
					for (int i = 0; i < delFile.length; i++) {
						deleteFile(delFile[i].getPath());
					}
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	/**
	 * Each call loads a new Animation instance, so views do not share one animation's state.
	 */
	public static Animation getRoateAnimation() {
		/** 加载动画 */
		Animation rotate = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.anim_rotate);
		/** 为动画设置插值器（匀速） */
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		return rotate;
	}
	public static Animation getRoateAnimationM() {
		/** 加载动画 */
		Animation rotate = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.anim_rotate_minute);
		/** 为动画设置插值器（匀速） */
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		return rotate;
	}
	public static Animation getShakeXAnimation(){
		Animation animationX = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.anim_shake_x);
		return animationX;
	}

	/**
	 * Builds an updater that installs on its own and shows no new-version prompt, then starts the
	 * check against the given URL.
	 */
	public static void checkVersionNoHint(Context mContext, String url) {
		UpdateHelper updateHelper = new UpdateHelper.Builder(mContext).checkUrl(url)
			.isAutoInstall(true).isHintNewVersion(false).build();
		updateHelper.check();
	}
	
	/**
	 * Sends a complaint for uid on behalf of id. Both callbacks show the complaint_success toast.
	 */
	public static void reportUser(long id,long uid){
		NetClientAPI.complaint(id, uid,new Callback<BaseResponse>() {

			@Override
			public void success(BaseResponse baseResponse, Response response) {
				ToastUtil.showToastShort(MyApplication.appContext, R.string.complaint_success);
			}

			@Override
			public void failure(RetrofitError error) {
				ToastUtil.showToastShort(MyApplication.appContext, R.string.complaint_success);
			}
		});
	}

	/**
	 * 加入到黑名单
	 *
	 * @parm userInfoModel
	 */
	public static void addToBlackList(long id, final UserInfoModel userInfoModel) {
		// Local state changes only after the server accepts the request. On success the user is
		// first removed from favourites, then copied into a BlackListModel by a Gson round-trip
		// (fields match by JSON name) and stored. On failure the local stores stay unchanged.
		NetClientAPI.addBlackList(id, userInfoModel.getId(), new Callback<BaseResponse>() {
			@Override
			public void success(BaseResponse baseResponse, Response response) {
				FavoriteManager.delFavoriteByUid(userInfoModel.getId());
				Gson gson = new Gson();
				BlackListModel model = gson.fromJson(gson.toJson(userInfoModel), BlackListModel.class);

				BlackListManager.addNewBlack(model);

				ToastUtil.showToastShort(MyApplication.appContext, R.string.black_success);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				ToastUtil.showToastShort(MyApplication.appContext, R.string.black_false);
			}
		});
	}

	public static int getConstellationResource(Long time) {
		int[] array = new int[0];
		if (time == null) {
			return array[0];
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return array[getConstellationPosition(month, day)];
	}

	public static Uri getSystemDefultRingtoneUri(Activity context) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);

	}

	/**
	 * 获取几天后的时间
	 *
	 * @return
	 */
	public static String getArriveTime() {
		// Returns the date five days from now as yyyy-MM-dd in the default time zone.
		long oldTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(oldTime);
		// 5*24*60*60*1000

		long time = oldTime + 5L * 24 * 60 * 60 * 1000;
		Date curDate = new Date();
		curDate.setTime(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Seconds to MM:SS or HH:MM:SS, the same layout as voiceCostTime but using the second-count
	 * constants. For example, 3600 gives "01:00:00".
	 */
	public static String getCurrentTime(long currentTimeLong) {
		StringBuffer stringBuffer = new StringBuffer();
		if (currentTimeLong >= HOUR_MILLI_L) {
			int hour = (int) currentTimeLong / HOUR;
			currentTimeLong %= HOUR_MILLI_L;
			if (hour < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(hour);
			stringBuffer.append(":");

		}
		if (currentTimeLong >= MINUTE_MILLI_L) {
			int minute = (int) currentTimeLong / MINUTE;
			currentTimeLong %= MINUTE_MILLI_L;
			if (minute < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(minute).append(":");
		} else {
			stringBuffer.append("00");
			stringBuffer.append(":");
		}
		if (currentTimeLong > 0) {
			int seconde = (int) currentTimeLong;
			if (seconde < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(seconde);
		} else {
			stringBuffer.append("00");
		}
		return stringBuffer.toString();
	}

	/**
	 * Maps type 1 to 1 and type 2 to 2; every other type gives 0.
	 */
	public static int dealRelationState(RelationState relationStateModel) {
		int followedAndFollowState = 0;
		switch (relationStateModel.getType()) {
			case 1:
				followedAndFollowState = 1;
				break;
			case 2:

				followedAndFollowState = 2;
				break;
		}
		return followedAndFollowState;
	}

	/**
	 * Each call returns a new list with call, message and an already-followed entry (selected flag
	 * true). getFollowBottom builds the same three entries.
	 */
	public static List<UserInfoBottomModel> getFriendBottom() {
		List<UserInfoBottomModel> mDatas = new ArrayList<UserInfoBottomModel>();
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_tonghua_up, R.string.apply_voice));
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_msg, R.string.send_msg));
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_xihuan_down, R.string.followed, true));
		return mDatas;
	}

	/**
	 * Same first two entries as the friend list, but the third shows the follow action,
	 * unselected.
	 */
	public static List<UserInfoBottomModel> getStrangerBottom() {
		List<UserInfoBottomModel> mDatas = new ArrayList<>();
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_tonghua_up, R.string.apply_voice));
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_msg, R.string.send_msg));
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_xihuan_up, R.string.follow, false));
		return mDatas;
	}

	public static List<UserInfoBottomModel> getFollowBottom() {
		List<UserInfoBottomModel> mDatas = new ArrayList<>();
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_tonghua_up, R.string.apply_voice));
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_msg, R.string.send_msg));
		mDatas.add(new UserInfoBottomModel(R.mipmap.icon_xihuan_down, R.string.followed, true));
		return mDatas;
	}
	/**
	* 调用震动 */
	public static void vibrate(Context context) {
		// Vibration runs only when the startVibration preference is true; the default is false.
		boolean voice = SharedPreferenceUtil.getBoolean(context, SharedConstant.startVibration, false);
		if (voice) {
			Vibrator vibrator = (Vibrator)(context.getSystemService(Context.VIBRATOR_SERVICE));
		     //震动的时间间隔 
		     long pattern[] ={100,400,100,400}; 
		    // With Vibrator's pattern form, the values alternate off and on: wait 100 ms, buzz 400
		    // ms, pause 100 ms, buzz 400 ms. A repeat index of -1 plays the pattern once.
		    vibrator.vibrate(pattern, -1); 
		  }
	}
	//启动上传服务
	public static void startUploadService(Context context) {
		// If the service is already running, startService delivers another start request to the
		// running instance instead of creating a second one.
		Intent intent  = new Intent(context, UploadCoreService.class);
		context.startService(intent);
	}
	
	/**
	 * 计算上一次更新是多少分钟前，多少天之前
	 */
	public static String getRecentTime(Context context, long lastUpadreTime) {
		// Buckets the elapsed milliseconds into days (7 or more shows the seven_day_before text),
		// hours, minutes or seconds. For example, 90 minutes is 5,400,000 ms, which is at least
		// 3,600,000, so hour = 1 and the result is "1" plus hour_before. A time equal to or after
		// now returns the seven_day_before text; less than one second gives "0" plus
		// second_before.
		long curTime = System.currentTimeMillis();
		long above = curTime - lastUpadreTime;
		String descriptionStr = null;
		if (above >= DAY_MILLI_L * 1000) {
			int day = (int) (above / (DAY_MILLI_L * 1000));
			if (day < 7) {
				descriptionStr = day + context.getString(R.string.day_before);
			} else {
				descriptionStr = context.getString(R.string.seven_day_before);
			}

		} else if (above >= HOUR_MILLI_L * 1000) {
			int hour = (int) (above / (HOUR_MILLI_L * 1000));
			if (hour > 24) {
				descriptionStr = context.getString(R.string.twenty_hour_before);
			} else {
				descriptionStr = hour + context.getString(R.string.hour_before);
			}

		} else if (above >= MINUTE_MILLI_L * 1000) {
			int minute = (int) (above / (MINUTE_MILLI_L * 1000));
			if (minute > 60) {
				descriptionStr = context.getString(R.string.fifty_nine_minute_before);
			} else {
				descriptionStr = minute + context.getString(R.string.minute_before);
			}

		} else if (above > 0) {
			int senconds = (int) (above / (SENCOND_MILLI_L * 1000));
			if (senconds > 60) {
				descriptionStr = context.getString(R.string.fifty_nine_second_before);
			} else {
				descriptionStr = senconds + context.getString(R.string.second_before);
			}
		} else {
			descriptionStr = context.getString(R.string.seven_day_before);
		}

		return descriptionStr;
	}
	
	/**
	 * 剩余时间 为 -1 则表示 聊天不扣费
	 */
	public static String getRemainderTime(long currentTime) {
		// Takes milliseconds; a negative value means no time limit. One day or more returns only
		// whole days through day_talk. Otherwise the result is always HH:MM:SS; for example,
		// 3,725,000 ms gives hour 1 with 125,000 left, minute 2 with 5,000 left, and "01:02:05".
		StringBuffer stringBuffer = new StringBuffer();
		if(currentTime < 0){
			return  MyApplication.appContext.getString(R.string.no_limit_time);
		}
		int day = 0;
		if (currentTime >= DAY_MILLI) {
			day = (int) (currentTime / (DAY_MILLI));
			stringBuffer.append(MyApplication.appContext.getString(R.string.day_talk,day));
			return  stringBuffer.toString();
		}
		if (currentTime >= HOUR_MILLI) {
			int hour = (int) (currentTime / (HOUR_MILLI));
			currentTime %= HOUR_MILLI;
			if (hour < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(hour).append(":");
		} else {
			stringBuffer.append("00").append(":");
		}
		if (currentTime >= MINUTE_MILLI) {
			int minite = (int) (currentTime / (MINUTE_MILLI));
			currentTime %= MINUTE_MILLI;
			if (minite < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(minite).append(":");
		} else {
			stringBuffer.append("00").append(":");
		}
		if (currentTime >= SENCOND_MILLI) {
			int senconds = (int) (currentTime / (SENCOND_MILLI));
			if (senconds < 10) {
				stringBuffer.append("0");
			}
			stringBuffer.append(senconds);
		}else{
			stringBuffer.append("00");
		}
		return stringBuffer.toString();
	}

	/**
	 * Takes seconds and labels them in the largest unit they fill, flooring the count: a 30-day
	 * month, day, hour, minute or second. For example, 7200 gives hour_talk with 2.
	 */
	public static String selectTalkPriceTime(Context context,long time,long price,boolean isRequest) {
		StringBuilder sb = new StringBuilder();
		String text = context.getString(R.string.free_charge);
		if(time >= MONTH_MILLI_L){
			int month=(int) (time / MONTH_MILLI_L);
			text = context.getString(R.string.month_talk,month);
		}else if(time >= DAY_MILLI_L){
			int day = (int) (time / DAY_MILLI_L);
			text = context.getString(R.string.day_talk,day);
		}else if(time >= HOUR_MILLI_L){
			int hour = (int) (time / HOUR_MILLI_L);
			text = context.getString(R.string.hour_talk,hour);
		}else if(time >= MINUTE_MILLI_L){
			int min = (int) (time / MINUTE_MILLI_L);
			text = context.getString(R.string.minute_talk,min);
		}else{
			int second = (int) (time / SENCOND_MILLI_L);
			text = context.getString(R.string.second_talk,second);
		}
		// For requests, a positive price gives "label/price" plus the koudaibi unit, and a zero or
		// negative price gives "free/label". Non-requests get the label alone.
		if(isRequest){
			if(price > 0){
				sb.append(text).append("/").append(price).append(context.getString(R.string.koudaibi));
			}else{
				sb.append(context.getString(R.string.free_charge)).append("/").append(text);
			}
		}else{
			 sb.append(text);
		}
		return sb.toString();
	}

}
