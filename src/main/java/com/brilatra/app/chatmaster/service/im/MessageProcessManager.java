package com.brilatra.app.chatmaster.service.im;

import com.google.gson.Gson;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.packet.Message;

public class MessageProcessManager {
	private static MessageProcessManager instance = null;
	private static ExecutorService pool = null;
	
	public static synchronized MessageProcessManager getInstance(){
		if(instance == null){
			instance = new MessageProcessManager();
		}
		if(pool == null){
			pool = Executors.newSingleThreadExecutor();
		}
		return instance;
	}
	
	public void addNewThread(Thread messageThread){
		if(pool == null){
			pool = Executors.newSingleThreadExecutor();
		}
		
		pool.execute(messageThread);
	}
	
	public void closePool(){
		
		if(pool != null && !pool.isShutdown()){
			pool.shutdown();
		}
		pool = null;
	}
	
	
	public static class ProcessMessageThread extends Thread{
		private Message message = null;
		private Gson gson = new Gson();
		public ProcessMessageThread(Message message) {
			this.message = message;
		}
		@Override
		public void run() {
			String from = message.getFrom();
			String to = message.getTo();
			String body = message.getBody();
			String msgId = message.getStanzaId();
			int source = 1001;// which comes from private message
			int type = 100;// plain text
			
			String subject = message.getSubject();
			MsgSubjectEntity subjectEntity = null;
			try {
				subjectEntity = gson.fromJson(subject, MsgSubjectEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            long currentTime = System.currentTimeMillis();

            MsgModel model = new MsgModel();
            MsgIndexModel indexModel = new MsgIndexModel();
            if (subject != null && subjectEntity != null) {
            	model.setAvatar(subjectEntity.getAvatar());
                model.setNickName(subjectEntity.getName());
                model.setUrl(subjectEntity.getUrl());
                model.setChannel(subjectEntity.getChannel());
                indexModel.setAvatar(subjectEntity.getAvatar());
                indexModel.setNickName(subjectEntity.getName());
                indexModel.setUrl(subjectEntity.getUrl());
                indexModel.setChannel(subjectEntity.getChannel());
            }
            model.setOtherId(from);
            model.setMsgId(msgId);
            model.setContent(body);
            model.setSource(source);
            model.setType(type);
            model.setSendTime(currentTime);
            model.setReceiveTime(currentTime);
            
            indexModel.setOtherId(from);
            indexModel.setMeId(to);
            indexModel.setMsgId(msgId);
            indexModel.setContent(body);
            indexModel.setSource(source);
            indexModel.setType(type);
            indexModel.setSendTime(currentTime);
            indexModel.setReceiveTime(currentTime);
            MessageManager.getInstance().saveOrUpdata(indexModel, true);
            MessageManager.getInstance().saveOrUpdataMsg(model);
		}
		
	}
	
	
}
