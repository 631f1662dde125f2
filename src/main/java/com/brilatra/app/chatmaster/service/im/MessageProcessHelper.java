package com.brilatra.app.chatmaster.service.im;

import android.text.TextUtils;

import com.android.app.core.util.MD5;
import com.android.app.core.util.SharedPreferenceUtil;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.SystemNotificationActivity;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.NewFriendModel;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.db.manager.NewFriendManager;
import com.brilatra.app.chatmaster.event.UnReadMessageEvent;
import com.brilatra.app.chatmaster.model.ImageInfo;
import com.brilatra.app.chatmaster.model.TimeOrderModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.db.MsgSendState;

import de.greenrobot.event.EventBus;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessageProcessHelper {
	
	private static MessageProcessHelper instance = null;
	private static Gson gson =  new Gson();
	
	/**
	 * 处理推送过来的消息, 把消息存入数据库, 并发送通知.
	 * @param model
	 */
	public static void dealMessage(MsgModel model,MsgIndexModel indexModel,MsgSubjectEntity subjectEntity){
		
		//在一対一聊天中，有信息来时。如果是当前聊天对象的，不增加新信息数量
		boolean shouldNotifiy = true;
		if(AllMessageActivity.allIsUsing ){
			if(indexModel.getOtherId().equalsIgnoreCase(AllMessageActivity.allUsingUserId + "")){
				shouldNotifiy = false;
			}            
			else if(subjectEntity.getApply_id() == AllMessageActivity.allUsingUserId){
				shouldNotifiy = false;
			}
		}
		
		//如果正在系统通知Activity， 那么有信息来，不增加新消息数。
		if(SystemNotificationActivity.isUsing){
			shouldNotifiy = false;
		}
		
		
		LogUtil.e("model.getType==" + model.getType());
        switch (model.getType()) {

            case 101: {// 图片
            	
            	ImageInfo imageInfo = new ImageInfo();
            	imageInfo.setHeight(subjectEntity.getOriginHeight());
            	imageInfo.setWidth(subjectEntity.getOriginWidth());
            	String jsonStr = new Gson().toJson(imageInfo);
            	model.setTitle(jsonStr);
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                break;
            }
            case 107:// 红包
            	indexModel.setContent(MyApplication.appContext.getString(R.string.bonus_receive,subjectEntity.getName()) + MyApplication.appContext.getString(R.string.bonus));
            	model.setContent(MyApplication.appContext.getString(R.string.bonus_receive,subjectEntity.getName()) + MyApplication.appContext.getString(R.string.bonus));
            case 108:{// 手气最佳
                model.setContentIndex(subjectEntity.getBonusId());
                if(!MessageManager.getInstance().isBonusIdExist(model.getContentIndex(),model.getType())){
                	MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                	MessageManager.getInstance().saveOrUpdataMsg(model);
                    notice(model.getNickName() + ":" + model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(),subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());
                }
                break;
            }
            case 109:// 语音
            {
            	LogUtil.e("voice received");
            	// 语音默认为未读状态
                model.setRead(0);
				model.setTitleImgUrl("" + subjectEntity.getMediaTime());
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                long insertId = MessageManager.getInstance().saveOrUpdataMsg(model);

                // 提示(这个需要在消息保存成功后获取消息的id)
                model.set_id(insertId);
                notice(model.getNickName() + ":" + MyApplication.appContext.getString(R.string.voice), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(),  subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());

                // 在线接收语音文件
                if (model.getUrl() != null && !model.getUrl().equals("")) {
                	final String md5name = MD5.getStringMD5(model.getUrl());

                    File file = new File(UserConstant.RECORD_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // 创建文件下载
                    DownloadRequest request = new DownloadRequest.Builder()
                                                  .setTitle(md5name)
                                                  .setUri(model.getUrl())
                                                  .setFolder(file)
                                                  .build();
                    DownloadManager.getInstance().download(request, md5name, new CallBack(){

						@Override
						public void onStarted() {
                            LogUtil.e(" download start");

						}

						@Override
						public void onConnecting() {
						}

						@Override
						public void onConnected(long total, boolean isRangeSupport) {
						}

						@Override
						public void onProgress(long finished, long total, int progress) {
						}

						@Override
						public void onCompleted() {
                            // 下载完成后更新消息的本地路径
                            String holderpath = UserConstant.RECORD_PATH + "/" + md5name;
                            MessageManager.getInstance().updateMsgModelHolderPath(model.get_id(), holderpath);
						}

						@Override
						public void onDownloadPaused() {
						}

						@Override
						public void onDownloadCanceled() {
						}

						@Override
						public void onFailed(DownloadException e) {
							e.printStackTrace();
						}
                    	
                    });
                }
                break;
            }
            case 110:{// 密图
            	
            	ImageInfo imageInfo = new ImageInfo();
            	imageInfo.setHeight(subjectEntity.getOriginHeight());
            	imageInfo.setWidth(subjectEntity.getOriginWidth());
            	String jsonStr = new Gson().toJson(imageInfo);
            	model.setTitle(jsonStr);
                model.setContentIndex(subjectEntity.getBonusId());
                model.setChannel(String.valueOf(subjectEntity.getAmount()));
                model.setContent(MyApplication.appContext.getString(R.string.secret_pic));
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                notice(model.getNickName() + ":" + MyApplication.appContext.getString(R.string.secret_pic), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(),subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());
                break;
            }
            case 111:{// 密图领走人信息
                model.setContentIndex(subjectEntity.getBonusId());
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                MessageManager.getInstance().updateMsgByBonusId(subjectEntity.getBonusId());
                notice(indexModel.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(), subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());
                break;
            }
            case 112: {
            	if(!TextUtils.isEmpty(subjectEntity.getUserinfo())){
            		model.setChannel(subjectEntity.getUserinfo());
            		MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
            		MessageManager.getInstance().saveOrUpdataMsg(model);
            		notice(model.getNickName() + ":" + model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(),subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());
            	}
             	break; 
            }
            case 114:{// 付费模特，申请购买授权
            	
            	TimeOrderModel timeOrderModel = new TimeOrderModel();
            	timeOrderModel.setOrderId(subjectEntity.getOrder_id());
            	timeOrderModel.setPrice(subjectEntity.getPrice());
            	timeOrderModel.setTime(subjectEntity.getTime());
            	
            	model.setOtherId(subjectEntity.getApply_id() + "");
            	model.setSource(1004);
            	model.setChannel(timeOrderModel.toJson());
            	model.setMeId(timeOrderModel.getOrderId() + "");
            	
            	indexModel.setOtherId(subjectEntity.getApply_id() + "");
            	indexModel.setSource(1004);
                model.setContent(MyApplication.appContext.getString(R.string.buy_time_auth_tips_four));
                indexModel.setContent(MyApplication.appContext.getString(R.string.buy_time_auth_tips_four));
            	
                model.setTitle("0");
                model.setContentIndex(subjectEntity.getTopic());
                
                
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                notice(model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(), 1004, shouldNotifiy, indexModel.get_id());
                LogUtil.e("model==" + model.toString());
                break;
            }
            case 115:{// 付费模特，已授权信息
            	
            	TimeOrderModel timeOrderModel = new TimeOrderModel();
            	timeOrderModel.setOrderId(subjectEntity.getOrder_id());
            	timeOrderModel.setPrice(subjectEntity.getPrice());
            	timeOrderModel.setTime(subjectEntity.getTime());
            	
            	model.setOtherId(subjectEntity.getApply_id() + "");
            	model.setSource(1004);
            	model.setChannel(timeOrderModel.toJson());
            	
            	indexModel.setOtherId(subjectEntity.getApply_id() + "");
            	indexModel.setSource(1004);
            	model.setMeId(String.valueOf(subjectEntity.getOrder_id()));
            	
            	model.setContent(MyApplication.appContext.getString(R.string.buy_time_normal_tips_three));
            	indexModel.setContent(MyApplication.appContext.getString(R.string.buy_time_normal_tips_three));
            	
            	
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                notice(model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(), 1004, shouldNotifiy, indexModel.get_id());
                break;
            }
            case 116:{// 付费模特，模特主动取消授权信息
            	
            	TimeOrderModel timeOrderModel = new TimeOrderModel();
            	timeOrderModel.setOrderId(subjectEntity.getOrder_id());
            	timeOrderModel.setPrice(subjectEntity.getPrice());
            	timeOrderModel.setTime(subjectEntity.getTime());
            	
            	model.setOtherId(subjectEntity.getApply_id() + "");
            	model.setSource(1004);
            	model.setChannel(timeOrderModel.toJson());
            	model.setMeId(String.valueOf(subjectEntity.getOrder_id()));
            	
            	indexModel.setOtherId(subjectEntity.getApply_id() + "");
            	indexModel.setSource(1004);
            	
            	model.setContent(MyApplication.appContext.getString(R.string.buy_time_normal_tips_two));
                indexModel.setContent(MyApplication.appContext.getString(R.string.buy_time_normal_tips_two));
                
                
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                notice(model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(), 1004, shouldNotifiy, indexModel.get_id());
                break;
            }
            case 117:{// 付费模特，授权到期匹配信息
            	model.setOtherId(subjectEntity.getApply_id() + "");
            	model.setSource(1004);
            	
            	indexModel.setOtherId(subjectEntity.getApply_id() + "");
            	indexModel.setSource(1004);
            	model.setMeId(String.valueOf(subjectEntity.getOrder_id()));
            	
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                notice(model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(), 1004, shouldNotifiy, indexModel.get_id());
                
                // 按订单号把对应消息的状态更新为2
                MessageManager.getInstance().updateMsgByOrderId(subjectEntity.getOrder_id(), "2", String.valueOf(subjectEntity.getApply_id()));
                break;
            }
            case 118:{
            	
            	model.setChannel(subjectEntity.getPresentInfo());
            	MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
            	MessageManager.getInstance().saveOrUpdataMsg(model);
            	notice(model.getNickName() + ":" + model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(),subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());
            	break;
            }
            case 119:{//全局模特，申请加入
            	
            	MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
            	MessageManager.getInstance().saveOrUpdataMsg(model);
            	notice(model.getNickName() +":" + model.getContent(),NoticeHelper.NoticeType.MESSAGE,indexModel.getOtherId(),subjectEntity.getSource(),shouldNotifiy,indexModel.get_id());
            	break;
            }  
            case 120:{//全局模特，经纪人接受申请
            	
            	String contentAccept = MyApplication.appContext.getString(R.string.other_join_shop);
            	indexModel.setContent(contentAccept);
            	model.setContent(contentAccept);
            	MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
            	MessageManager.getInstance().saveOrUpdataMsg(model);
            	notice(model.getNickName() +":" + model.getContent(),NoticeHelper.NoticeType.MESSAGE,indexModel.getOtherId(),subjectEntity.getSource(),shouldNotifiy,indexModel.get_id());
            	break;
            }
            case 121:{//全局模特，经纪人拒绝申请
            	
            	String contentRefuse = MyApplication.appContext.getString(R.string.other_refuse_join_shop);
            	indexModel.setContent(contentRefuse);
            	model.setContent(contentRefuse);
            	MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
            	MessageManager.getInstance().saveOrUpdataMsg(model);
            	notice(model.getNickName() +":" + model.getContent(),NoticeHelper.NoticeType.MESSAGE,indexModel.getOtherId(),subjectEntity.getSource(),shouldNotifiy,indexModel.get_id());
            	break;
            }
            case 202:{// 对方不在我的好友里
            	try {
                	final long id = subjectEntity.getApply_id();
                	model.setOtherId(subjectEntity.getApply_id() + "");
                	indexModel.setOtherId(subjectEntity.getApply_id() + "");
                	indexModel.setSource(1001);
                	model.setSource(1001);
            		final boolean finalFlag = shouldNotifiy;
                	NetClientAPI.getUser(id, new Callback<UserGetResponse>() {
						
						@Override
						public void success(UserGetResponse userGetResponse, Response response) {
							if(userGetResponse.getCode() == 0){
									UserInfoModel userInfoModel = userGetResponse.getResult().getUser();
									ContactManager.addNewContacg(userInfoModel);
		                        	indexModel.setContent(MyApplication.appContext.getResources().getString(R.string.friend_cantalk));
		                        	indexModel.setAvatar(userInfoModel.getAvatar());
		                        	indexModel.setNickName(userInfoModel.getNick_name());
		                        	model.setContent(MyApplication.appContext.getResources().getString(R.string.friend_cantalk));
		                        	model.setAvatar(userInfoModel.getAvatar());
		                        	model.setNickName(userInfoModel.getNick_name());
		                        	model.setOtherId(id + "");
		                        	indexModel.setOtherId(id + "");
		                        	MessageManager.getInstance().saveOrUpdata(indexModel, finalFlag);
		                            MessageManager.getInstance().saveOrUpdataMsg(model);
		                            
							} else {
								saveWithoutProfile();
							}
						}
						
						@Override
						public void failure(RetrofitError error) {
							error.printStackTrace();
							saveWithoutProfile();
						}

						/** Keeps the message with the name and avatar that its subject carried. */
						private void saveWithoutProfile() {
							indexModel.setContent(MyApplication.appContext.getResources().getString(R.string.friend_cantalk));
							model.setContent(MyApplication.appContext.getResources().getString(R.string.friend_cantalk));
							MessageManager.getInstance().saveOrUpdata(indexModel, finalFlag);
							MessageManager.getInstance().saveOrUpdataMsg(model);
						}
					});
			} catch (Exception e) {
				e.printStackTrace();
			}
                break;
            }
            case 306:{
            	ImMessageProcess.instance().notifyOffline(subjectEntity.getApply_id());
            	break;
            }
            case 501:{// 对方/自己 删除了好友
            	ContactManager.deleteContact(subjectEntity.getApply_id());
                break;
            }
            case 603:{
            	UserInfoModel userInfoModel = new UserInfoModel();
            	userInfoModel.setId(subjectEntity.getApply_id());
           	
            	ImMessageProcess.instance().notifyAnno(model.getType(),userInfoModel, subjectEntity.getChannel());
                break;
            	
            }
            case 801:{
            	model.setOtherId(subjectEntity.getApply_id() + "");
            	model.setSource(1004);
            	model.setType(100);
            	
            	indexModel.setOtherId(subjectEntity.getApply_id() + "");
            	indexModel.setSource(1004);
            	indexModel.setType(100);
            	
                MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                MessageManager.getInstance().saveOrUpdataMsg(model);
                notice(model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(), 1004, shouldNotifiy, indexModel.get_id());
                break;
            }
            case 802:{
            	ImCoreService.getInstance().accountConflictLogout();
            	break;
            }
            
            default:{
            	
            	if(model.getType() == 201){
            		NewFriendModel friendModel = new NewFriendModel();
            		friendModel.setId(subjectEntity.getApply_id());
            		friendModel.setNick_name(subjectEntity.getName());
            		friendModel.setAvatar(subjectEntity.getAvatar());
            		friendModel.setMsg(model.getContent());
            		friendModel.setCreateTime(System.currentTimeMillis());
            		NewFriendManager.addNewFriend(friendModel);
            		indexModel.setOtherId(subjectEntity.getApply_id() + "");
            		MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
            	}else{
                    MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
                    MessageManager.getInstance().saveOrUpdataMsg(model);
            	}
            	
            	if(model.getSource() == 10000){
            		if(model.getType() == 201){
            			notice(model.getContent(), NoticeHelper.NoticeType.HELLO, indexModel.getOtherId(), 10000, shouldNotifiy, indexModel.get_id());
            		}else{
            			notice(model.getContent(), NoticeHelper.NoticeType.SYSTEM, indexModel.getOtherId(), 10000, shouldNotifiy, indexModel.get_id());
            		}
            	}else{
            		notice(model.getNickName() + ":" + model.getContent(), NoticeHelper.NoticeType.MESSAGE, indexModel.getOtherId(),subjectEntity.getSource(), shouldNotifiy, indexModel.get_id());
            	}
            }
            	break;
        }
		
	}
	
	private static void notice(String content, NoticeHelper.NoticeType noticeType, String fromId, int source, boolean should, long _id){
		NoticeHelper.instance().notice(content, noticeType, fromId, source, _id);
		if(should){
			int count = SharedPreferenceUtil.getIntHasDefault(MyApplication.appContext, SharedConstant.hasNewMsg, 0);
			SharedPreferenceUtil.putInt(MyApplication.appContext, SharedConstant.hasNewMsg, count + 1);
		}
		EventBus.getDefault().post(new UnReadMessageEvent(SharedPreferenceUtil.getInt(MyApplication.appContext, SharedConstant.hasNewMsg)));
	}
	
	public static void closeVoice(UserInfoModel userInfoModel, String content){
		long currentTime = System.currentTimeMillis();
		
		
		MsgIndexModel indexModel = new MsgIndexModel();
		indexModel.setOtherId(userInfoModel.getId()+ "");
		indexModel.setSource(1000);
		indexModel.setType(304);
		indexModel.setAvatar(UserConstant.getCurrentUserInfo().getAvatar());
		indexModel.setContent(content);
		indexModel.setNickName(UserConstant.getCurrentUserInfo().getNick_name());
		indexModel.setSendTime(currentTime);
		indexModel.setReceiveTime(currentTime);
		
		MsgModel msgModel = gson.fromJson(gson.toJson(indexModel), MsgModel.class);
		
		indexModel.setSource(1001);
		indexModel.setAvatar(userInfoModel.getAvatar());
		indexModel.setNickName(userInfoModel.getNick_name());
		
		msgModel.setState(MsgSendState.SUCCESS);
		boolean shouldNotifiy = true;
		if(AllMessageActivity.allIsUsing ){
			if(AllMessageActivity.allUsingUserId == userInfoModel.getId()){
				shouldNotifiy = false;
			}
		}
		
		//保存到本地
		MessageManager.getInstance().saveOrUpdata(indexModel, shouldNotifiy);
		MessageManager.getInstance().saveOrUpdataMsg(msgModel);
		
	}
}
