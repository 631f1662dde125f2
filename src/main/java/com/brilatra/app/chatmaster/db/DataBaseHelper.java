/*
 * Opens one ORMLite SQLite database per logged-in user and hands out cached DAOs for its tables.
 * Callers take the shared instance from getHelper, which counts each use, fetch DAOs through the
 * lazy getters, and pair every getHelper with close. The file is closed and the singleton dropped
 * only when that count returns to zero. onCreate and onUpgrade both just create missing tables,
 * and closeAll forces a full reset.
 */
package com.brilatra.app.chatmaster.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	private Dao<ContactModel, Long> contactDao = null;		//联系人表
	private Dao<MsgModel, Long> msgDao = null;			//消息列表
	private Dao<MsgIndexModel, Long> msgIndexDao = null;	//消息index表
	private Dao<FavoriteModel, Long> favoriteDao = null;	//关注表
	private Dao<NewFriendModel, Long> friendDao = null;		//新朋友表
	private Dao<BlackListModel, Long> blackDao = null;		//黑名单表
	private Dao<StrangerMsgIndexModel, Long> stangerIndexDao = null;

    private Dao<SingleMessageModel, Long> singMsgModel = null;  //消息单表

	/**
	 * Set by getHelper from the current user id on first open and cleared to "" by closeAll; the
	 * one-argument constructor reads it as it is, so before getHelper runs it is null.
	 */
	private static String DATABASE_NAME = null;
	/**
	 * Raising this makes SQLite call onUpgrade on existing files, which only adds tables that are
	 * missing.
	 */
	private static final int DATABASE_VERSION = 6; 
	private static DataBaseHelper baseHelper = null;
	
	/**
	 * Counts getHelper calls not yet matched by a close on the singleton; at zero the file is
	 * closed.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);  //统计数据库被引用数量
	

    public DataBaseHelper(Context context, String dbname){
        this(context, dbname, null, DATABASE_VERSION);
    }

    public DataBaseHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DataBaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }
    
    
    /**
     * Creates the singleton on first use, naming the file dbs_<userId>_1.db, and counts every
     * call, including ones that reuse it. If reading the user id throws, the exception is printed
     * and the still-null field is returned uncounted. A helper opened for one user stays in use
     * until the count drains or closeAll runs.
     */
    public static synchronized DataBaseHelper getHelper(Context context) {
       try {
            if (baseHelper == null) {
                DATABASE_NAME = "dbs_"+UserConstant.getCurrentUserInfo()
                        .getId()+"_1.db";
                baseHelper = new DataBaseHelper(context, DATABASE_NAME);
            }
            usageCounter.incrementAndGet();
       }catch(Exception e){
           e.printStackTrace();
       }
        return baseHelper;
    }

    
    /**
     * createTableIfNotExists leaves existing tables untouched, so onUpgrade can re-run this; a
     * SQLException skips the tables after it and is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ContactModel.class);
            TableUtils.createTableIfNotExists(connectionSource, MsgModel.class);
            TableUtils.createTableIfNotExists(connectionSource, MsgIndexModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FavoriteModel.class);
            TableUtils.createTableIfNotExists(connectionSource, NewFriendModel.class);
            TableUtils.createTableIfNotExists(connectionSource, BlackListModel.class);
            TableUtils.createTableIfNotExists(connectionSource, StrangerMsgIndexModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ClerkModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SingleMessageModel.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

   
    /**
     * Existing tables keep their old columns; only tables absent from an older file are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {       
       try{
            onCreate(sqLiteDatabase, connectionSource);
       }catch(Exception e){
           e.printStackTrace();
       }    	
    }
    
    /**
     * Each DAO getter caches getDao's result in its field until deleteAllDao clears it.
     */
    public Dao<ContactModel, Long> getContactDao() throws SQLException{
    	if(contactDao == null){
    		contactDao = getDao(ContactModel.class);
    	}
    	return contactDao;
    }
    
    public Dao<MsgIndexModel, Long> getMsgIndexDao() throws SQLException{
    	if(msgIndexDao == null){
    		msgIndexDao = getDao(MsgIndexModel.class);
    	}
    	return msgIndexDao;
    }
    
    public Dao<MsgModel, Long> getMsgDao() throws SQLException{
    	if(msgDao == null){
    		msgDao = getDao(MsgModel.class);
    	}
    	return msgDao;
    }
    
    public Dao<FavoriteModel, Long> getFavoriteDao() throws SQLException{
    	if(favoriteDao == null){
    		favoriteDao = getDao(FavoriteModel.class);
    	}
    	return favoriteDao;
    }
    
    public Dao<NewFriendModel, Long> getFriendDao() throws SQLException{
    	if(friendDao == null){
    		friendDao = getDao(NewFriendModel.class);
    	}
    	return friendDao;
    }
    
    public Dao<BlackListModel, Long> getBlackDao() throws SQLException{
    	if(blackDao == null){
            blackDao = getDao(BlackListModel.class);
    	}
    	return blackDao;
    }

     public Dao<StrangerMsgIndexModel, Long> getStangerIndexDao() throws  SQLException{
         if (stangerIndexDao == null){
             stangerIndexDao = getDao(StrangerMsgIndexModel.class);
         }
         return stangerIndexDao;
     }
    
    public Dao<SingleMessageModel, Long> getSingMsgModel() throws SQLException {
        if(singMsgModel == null) {
            singMsgModel = getDao(SingleMessageModel.class);
        }
        return singMsgModel;
    }
    
    @Override
    public void close() {    	
    	synchronized (DataBaseHelper.class) {
    	// An instance that is not the current singleton closes itself without touching the count.
    	if(this != baseHelper) {
    		super.close();
    		deleteAllDao();
    		return;
    	}
    	// Example: getFavorites holds the helper (count 1) and calls ContactManager.isFriend,
    	// which raises it to 2 and closes back to 1, so the connection stays open until the outer
    	// close brings it to 0.
    	if(usageCounter.decrementAndGet() == 0) {
    		super.close();
    		deleteAllDao();
    		baseHelper = null;
    	}
    	}
    }  
    
    
    /**
     * Clearing these makes the getters ask getDao again after the helper is reopened.
     */
    private void deleteAllDao(){
    	contactDao = null;	//联系人表
		msgDao = null;		//消息列表
		msgIndexDao = null;	//消息index表
		favoriteDao = null;	//关注表
		friendDao = null;	//新朋友表
		blackDao = null;	//黑名单表
		stangerIndexDao = null;
    }
    
    /**
     * Closes at once whatever the count, sets it to 0 and clears the name and singleton, so the
     * next getHelper opens a file built from the then-current user id.
     */
    public void closeAll(){
    	LogUtil.e("database helper close all");
    	synchronized (DataBaseHelper.class) {
    	super.close();
    	usageCounter.set(0);  	
    	deleteAllDao();
    	DATABASE_NAME = "";
    	baseHelper = null;
    	}
    }
}
