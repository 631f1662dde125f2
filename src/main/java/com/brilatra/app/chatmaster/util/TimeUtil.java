/*
 * Formats epoch-millisecond timestamps into display strings using a Calendar in the default time
 * zone. timeTag picks a format by how far the time lies before now and reads localized units and
 * relative phrases from the app's string resources through MyApplication.appContext. getTime gives
 * a fixed year-month-day form.
 */
package com.brilatra.app.chatmaster.util;

import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;

import java.util.Calendar;

/**
 * Function:时间相关的工具类
 */
public class TimeUtil
{
    /**
     * Durations in milliseconds; MONTH and YEAR are fixed spans of 30 and 365 days, not calendar
     * lengths.
     */
    private final static long MINUTE = 60 * 1000;// 1分钟
    private final static long DAY = 24 * 60 * MINUTE ;//1天
    private final static long WEEK = 7 * 24 * 60 * MINUTE;//1周
    private final static long MONTH =  30 * 24 * 60 * MINUTE;// 1个月按30天算
    private final static long YEAR =  365 * 24 * 60 * MINUTE;//1年按365天算
    
    /**
     * 将时间转换为显示用的时间标签
     */
    public static String timeTag(long time)
    {
        String timeTag = null;
        
        // The difference is now minus time, so a future timestamp gives a negative value and falls
        // into the hours:minutes branch.
        long currentTime = System.currentTimeMillis();
        
        //相差的毫秒值
        long difTime = currentTime - time;
        
        //获取时间的年月日时分
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1.
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        
        StringBuffer timeTagBuffer = new StringBuffer();
        //相差一年，显示xxxx年xx月xx日
        if(difTime > YEAR){
            timeTagBuffer.append(year).append(  MyApplication.appContext.getString(R.string.year));
            timeTagBuffer.append(month < 10 ? "0" : "").append(month).append(MyApplication.appContext.getString(R.string.month));
            timeTagBuffer.append(day < 10 ? "0" : "").append(day).append(MyApplication.appContext.getString(R.string.day));
            timeTag = timeTagBuffer.toString();          
        }else if(difTime > MONTH){//一年内,相差一个月 xx月xx日xx:xx
            timeTagBuffer.append(month < 10 ? "0" : "").append(month).append(MyApplication.appContext.getString(R.string.month));
            timeTagBuffer.append(day < 10 ? "0" : "").append(day).append(MyApplication.appContext.getString(R.string.day));
            timeTagBuffer.append(hour < 10 ? "0" : "").append(hour).append(":");
            timeTagBuffer.append(minute < 10 ? "0" : "").append(minute);
            timeTag = timeTagBuffer.toString();
        }else if(difTime > DAY){//一个月内，相差一天以上 显示x天前或x周前
            // Each band is half-open; for example, 3.5 days satisfies DAY*3 <= difTime < DAY*4 and
            // gets the 3-day label. From 7 days on the labels switch to weeks, and anything from
            // 28 up to exactly 30 days reads as 4 weeks.
            if(difTime < DAY*2){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someday_before, "1"));
            }else if(difTime < DAY*3){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someday_before, "2"));
            }else if(difTime < DAY*4){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someday_before, "3"));
            }else if(difTime < DAY*5){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someday_before, "4"));
            }else if(difTime < DAY*6){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someday_before, "5"));
            }else if(difTime < DAY*7){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someday_before, "6"));
            }else if(difTime < WEEK*2){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someweek_before, "1"));
            }else if(difTime < WEEK*3){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someweek_before, "2"));
            }else if(difTime < WEEK*4){
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someweek_before, "3"));
            }else{
                timeTagBuffer.append(MyApplication.appContext.getString(R.string.someweek_before, "4"));
            }
            timeTag = timeTagBuffer.toString();
        }else{//24小时内的，显示"xx:xx"
            // Within 24 hours only the clock time is shown, so a time from late yesterday shows
            // its hours and minutes with no day marker.
            timeTagBuffer.append(hour < 10 ? "0" : "").append(hour).append(":");
            timeTagBuffer.append(minute < 10 ? "0" : "").append(minute);
            timeTag = timeTagBuffer.toString();
        }
        return timeTag;
    }
    
    public static String getTime(long cha){

        //获取时间的年月日
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(cha);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        StringBuffer sb = new StringBuffer();

        // Produces year-month-day with a zero-padded month and day; for example, month 5 and day 7
        // become 05 and 07.
        sb.append(year).append("-").append(month < 10 ? "0" : "").append(month).append("-");
        sb.append(day < 10 ? "0" : "").append(day);

        return sb.toString();
    }

}
