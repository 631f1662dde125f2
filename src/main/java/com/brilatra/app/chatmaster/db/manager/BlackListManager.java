package com.brilatra.app.chatmaster.db.manager;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the local blacklist table, keyed by user id. Each method takes the shared
 * helper from DataBaseHelper.getHelper and calls close after its try block, so the helper's use
 * count goes back to where it started. Caught database errors are printed and turned into false,
 * null, an empty list or no change.
 */
public class BlackListManager {

	public static void addNewBlack(BlackListModel model){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
		// Replace, not update: a row with this id is deleted and a new one is created from a JSON
		// copy of model.
		BlackListModel cm = (BlackListModel) helper.getBlackDao().queryBuilder().where().eq("id", model.getId()).queryForFirst();
		if(cm != null){  //数据库中存在的删除
			helper.getBlackDao().delete(cm);
		}
		Gson gson = new Gson();
		cm = gson.fromJson(model.toJson(), BlackListModel.class);
		helper.getBlackDao().create(cm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	public static void addBlacks(List<BlackListModel> list){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
		// Inserts every element without first looking up the id, just as store does.
		helper.getBlackDao().create(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	 //判断对方是否加入黑名单
	public static boolean isBlack(long id){
		boolean b = false;
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			// Any caught error, including a failed DAO lookup, reports false.
			List<BlackListModel> list = helper.getBlackDao().queryForEq("id", id);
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
	  
	public static BlackListModel getContactModel(long uid){
		BlackListModel b = null;
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			// Returns the first row with this id, or null when there is none or on error.
			List<BlackListModel> list = helper.getBlackDao().queryForEq("id", uid);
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

    /***
	 * 删除所有黑名单
	 */
	public static void deleteAll(){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<BlackListModel, Long> dao=helper.getBlackDao();
			// Loads all rows and deletes them as one list.
			List<BlackListModel> conmodels=dao.queryForAll();
			dao.delete(conmodels);
		}catch (Exception e){
			e.printStackTrace();
		}
		helper.close();
	}

	/***
	 * 保存黑名单
	 * @param models
	 */
	public static void store(List<BlackListModel> models){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<BlackListModel, Long> itemDao=helper.getBlackDao();
			itemDao.create(models);
		}catch (Exception e){
			e.printStackTrace();
		}
		helper.close();
	}
	
	
	  public static void updateBlack(BlackListModel bModel){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);

			List<BlackListModel> list;
			try {
				list = helper.getBlackDao().queryForEq("id", bModel.getId());
				if(list.size() > 0){
					BlackListModel m = list.get(0);
					// Nothing happens when the id is not stored; otherwise the stored _id is put
					// on bModel so that update writes over that row.
					bModel.set_id(m.get_id());
					helper.getBlackDao().update(bModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper.close();;
	}
	
	
	public static void deleteBlack(long userId){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<BlackListModel, Long> dao = helper.getBlackDao();
			Map<String, Object> map = new HashMap<String, Object>();
		    map.put("id", userId);
		    // Deletes every row carrying this id, so duplicates from bulk inserts all go.
		    List<BlackListModel> list = dao.queryForFieldValues(map);
		    dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	
	
	  /***
	   * 获取所有黑名单好友
	   * @return
	   */
	 public static List<BlackListModel> getBlackList(){
		// Stays an empty list if the query throws.
		List<BlackListModel> list = new ArrayList<BlackListModel>();
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<BlackListModel, Long> dao = helper.getBlackDao();
			   // Highest _id first.
			   list = dao.queryBuilder().orderBy("_id", false).query();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		helper.close();;
		return list;
	}
}
