/*
 * Maintains the local favourites table, keyed by user id, with methods to add, delete and look up
 * rows. Each method opens the shared helper and closes it afterwards. Caught errors are printed
 * and give false, an empty list or no change. getFavorites also marks each row with whether
 * ContactManager knows the user as a friend.
 */
package com.brilatra.app.chatmaster.db.manager;

import com.j256.ormlite.dao.Dao;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.FavoriteModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteManager {
	
	public static void addFavorite(FavoriteModel model){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();			
			// Upsert by id: a match lends its _id so that update overwrites it; otherwise the
			// model is inserted.
			FavoriteModel m = dao.queryBuilder().where().eq("id", model.getId()).queryForFirst();
			if(m !=null){
				model.set_id(m.get_id());
				dao.update(model);
			}else{
				dao.createIfNotExists(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();
	}
	
	
	public static void delFavorites(){
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();	
			List<FavoriteModel> list = dao.queryForAll();
			dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	public static void addFavorites(List<FavoriteModel> list){
		// Null or empty input returns before taking the helper.
		if(list == null || list.size() == 0) return; 
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();	
			dao.create(list);
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		helper.close();
	}
	
	public static void delFavorite(long _id) {
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();	
			// Deletes by the local _id key, whereas delFavoriteByUid matches the id column.
			dao.deleteById(_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	
	public static void delFavoriteByUid(long otherId) {
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", otherId);
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();	
			// Every row with this id is removed.
			List<FavoriteModel> list = dao.queryForFieldValues(map);
			dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();;
	}
	
	
	
	public static List<FavoriteModel> getFavorites(){
		List<FavoriteModel> list = new ArrayList<FavoriteModel>();
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();	
			   // Highest _id first. Each row then gets one isFriend lookup, so n favourites cost n
			   // extra queries, each nested inside this method's open helper.
			   list = dao.queryBuilder().orderBy("_id", false).query();
			   if(list.size() > 0) {
				   for(int i=0; i<list.size(); i++){
					   list.get(i).setIsFriend(ContactManager.isFriend(list.get(i).getId())); 
				   }
			   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();
		return list;
	}

	public static boolean isFollow(long uid){
		boolean b = false;
		DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		try {
			Dao<FavoriteModel, Long> dao = helper.getFavoriteDao();	
			// True when any row has this id; errors give false.
			List<FavoriteModel>  list = dao.queryForEq("id", uid);
			if(list.size() > 0){
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		helper.close();
		return b;
	}
	
	
	 /***
	   * 删除所有关注好友
	   */
	  public static void deleteAll(){
		  DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
		  try {
			  Dao<FavoriteModel, Long> dao=helper.getFavoriteDao();;
			  // Same steps as delFavorites: load all rows, then delete them.
			  List<FavoriteModel> conmodels=dao.queryForAll();
			  dao.delete(conmodels);
		  }catch (Exception e){
			  e.printStackTrace();
		  }
		  helper.close();
	  }
	  
	

}
