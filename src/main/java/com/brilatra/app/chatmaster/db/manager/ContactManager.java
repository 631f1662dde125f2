/*
 * Keeps the local contacts table, keyed by user id, and answers whether a user is a friend. Each
 * method opens the shared helper with getHelper and closes it after its work. SQL and other caught
 * errors are printed and give false, null, an empty list or no change.
 * FavoriteManager.getFavorites calls isFriend once per favourite, each call taking and releasing
 * the helper inside its own use.
 */
package com.brilatra.app.chatmaster.db.manager;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactManager {
	
	public static void addNewContacg(UserInfoModel userinfo){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
		// An existing row for this id is deleted, then a ContactModel parsed from userinfo's JSON
		// is inserted, so fields absent from that JSON are not kept from the old row.
		ContactModel cm = (ContactModel) helper.getContactDao().queryBuilder().where().eq("id", userinfo.getId()).queryForFirst();
		if(cm != null){  //数据库中存在的删除
			helper.getContactDao().delete(cm);
		}
		Gson gson = new Gson();
		cm = gson.fromJson(userinfo.toJson(), ContactModel.class);
		helper.getContactDao().create(cm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	 
	public static void delContacts(){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			// Same effect as deleteAll: every row is loaded and then deleted.
			List<ContactModel> list = helper.getContactDao().queryForAll();
			helper.getContactDao().delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	public static void addContacts(List<ContactModel> list){
		// Null or empty input returns before the helper is taken, so the use count is untouched.
		if(list == null || list.size() == 0) return;
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			int i = helper.getContactDao().create(list);
			LogUtil.d("store contact:"+i);
			// close is called in both the success and catch branches, so the count is released
			// either way.
			helper.close();;
		} catch (Exception e) {
			e.printStackTrace();
			helper.close();
			
		}
	}
	
	public static boolean isFriend(long id){
		boolean b = false;
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			// True when at least one row has this id; an error gives false.
			List<ContactModel> list = helper.getContactDao().queryForEq("id", id);
			LogUtil.d("list size:"+list.size());
			if(list.size() > 0){
				b = true;
			}
		} catch (Exception e) {
			b = false;
			e.printStackTrace();
		}
		helper.close();;
		return b;
	}
	   
	public static ContactModel getContactModel(long uid){
		ContactModel b = null;
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			List<ContactModel> list = helper.getContactDao().queryForEq("id", uid);
			LogUtil.d("db list size:"+list.size());
			if(list.size() > 0){
				b = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
		
		return b;
	}
	   
	public static void updateContact(ContactModel favoriteModel){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);

			List<ContactModel> list;
			try {
				// Only updates a stored id: its _id is copied onto the argument so that update
				// hits that row, and an unknown id is ignored, not inserted.
				list = helper.getContactDao().queryForEq("id", favoriteModel.getId());
				if(list.size() > 0){
					ContactModel m = list.get(0);
					favoriteModel.set_id(m.get_id());
					helper.getContactDao().update(favoriteModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper.close();;
	}
	
	public static void deleteContact(long userId){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<ContactModel, Long> dao = helper.getContactDao();
			Map<String, Object> map = new HashMap<String, Object>();
		    map.put("id", userId);
		    // Removes every row with this id, not just the first.
		    List<ContactModel> list = dao.queryForFieldValues(map);
		    dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	
	
	  /***
	   * 获取所有通讯录
	   * @return
	   */
	 public static List<ContactModel> getContacts(){
		List<ContactModel> list = new ArrayList<ContactModel>();
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<ContactModel, Long> dao = helper.getContactDao();
			   // Unordered, unlike the blacklist and favourite lists; empty if the query fails.
			   list = dao.queryForAll();
			   
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
		return list;
	}
	
	
	/***
	   * 删除所有通讯录
	   */
	  public static void deleteAll(){
		  DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		  try {
			  Dao<ContactModel, Long> dao=helper.getContactDao();
			  List<ContactModel> conmodels=dao.queryForAll();
			  dao.delete(conmodels);
		  }catch (Exception e){
			  e.printStackTrace();
		  }
		  helper.close();
	  }
		
	  /***
	   * 保存通讯录
	   * @param models
	   */
	  public static void sore(List<ContactModel> models){
		  // A bulk insert like addContacts, but without its null-or-empty check and its count log.
		  DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		  try {
			  Dao<ContactModel, Long> itemDao=helper.getContactDao();
			  itemDao.create(models);
		  }catch (Exception e){
			  e.printStackTrace();
		  }
		  helper.close();;
	  }
}
