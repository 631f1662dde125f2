/*
 * Reads and writes new-friend records through ORMLite DAOs from DataBaseHelper. Each static method
 * gets the helper, runs its work, and closes the helper before returning. Reading checks each
 * record against the contact table by id to set its friend flag. Adding replaces any record with
 * the same id. Exceptions are printed, not thrown.
 */
package com.brilatra.app.chatmaster.db.manager;

import com.j256.ormlite.dao.Dao;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.NewFriendModel;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewFriendManager {

	
	/**
	 * 按创建时间倒序获取新朋友列表，并根据联系人表标记是否已是好友
	 */
	public static List<NewFriendModel> getFriendList(){
		DataBaseHelper dbHelper = DataBaseHelper.getHelper(MyApplication.appContext);
		List<NewFriendModel> newList = new ArrayList<>();
		try {
			Dao<NewFriendModel, Long> friendDao = dbHelper.getFriendDao();
			// Ordering createTime descending puts the newest requests first; if an exception
			// occurs here, the empty list created above is returned.
			newList = friendDao.queryBuilder().orderBy("createTime", false).query();
			if(newList != null && newList.size() > 0){
				Dao<ContactModel, Long> contactDao = dbHelper.getContactDao();
				
				// Each record costs one contact query, so three records run three lookups; a
				// record is marked a friend only when a contact row has the same id.
				for(int i = 0 ; i < newList.size(); i++){
					ContactModel  model = (ContactModel) contactDao.queryBuilder().where()
							.eq("id",newList.get(i).getId()).queryForFirst();
					if(model != null){
						newList.get(i).setIsFriend(true);
					}else{
						newList.get(i).setIsFriend(false);
					}
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing after the try block means the helper is released whether the queries succeed or
		// fail.
		dbHelper.close();
		return newList;
	}
	/**
	 * 删除所有新朋友记录
	 */
	public static void deleteAll() {
		DataBaseHelper dbHelper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<NewFriendModel, Long> friendDao = dbHelper.getFriendDao();
			List<NewFriendModel> msgList = friendDao.queryForAll();
			LogUtil.e("friend delete all size "+msgList.size());
			
			friendDao.delete(msgList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper.close();
	}
	
	public static void deleteById(long uid){
		DataBaseHelper dbHelper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<NewFriendModel, Long> friendDao = dbHelper.getFriendDao();
			List<NewFriendModel> msgList = friendDao.queryBuilder().where().eq("id", uid).query();
			LogUtil.e("friend delete all size "+msgList.size());
			
			friendDao.delete(msgList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper.close();
	}

	
	public static void addNewFriend(NewFriendModel model){
		LogUtil.d("mode toString:"+model.toString());
		DataBaseHelper dbHelper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<NewFriendModel, Long> newFriendDao = dbHelper.getFriendDao();
			// Deleting rows with the same id before creating turns the add into a replace, so
			// adding the same id twice leaves one row.
			List<NewFriendModel> infoList = newFriendDao.queryBuilder().where().eq("id", model.getId()).query();
			LogUtil.d("size:"+infoList.size());
			if(infoList != null){
				newFriendDao.delete(infoList);
			}
			newFriendDao.create(model);
			
		} catch (Exception e) {
			e.printStackTrace();
			// If the lookup or delete fails, a plain create is tried again; a failure there is
			// printed and ignored.
			try {
				Dao<NewFriendModel, Long> newFriendDao = dbHelper.getFriendDao();
				newFriendDao.create(model);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
		}
		dbHelper.close();

	}
	
	

	
	
}
