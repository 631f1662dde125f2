/*
 * Loops until the XMPP connection is both connected and authenticated, calling connect() and
 * login() on ImXmppConnection and sleeping between tries with the back-off from getSleepTime().
 * The loop ends early when ImCoreService.manualStop is set or killDog() clears the flag. The flags
 * are volatile because killDog() and isRunning() are meant to be called from threads other than
 * the one running the loop.
 */
package com.brilatra.app.chatmaster.service.im;

import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.util.LogUtil;

public class XmppWatchDog implements Runnable{

    private static XmppWatchDog watchDog;
    private int retryCount = 0;
    private volatile boolean flag = true;
    private volatile boolean isRunning = false;



    @Override
    public void run() {
        LogUtil.d("xmpp login thread is running...");
        isRunning = true;
        flag = true;
        // Each run starts from fresh state, so the same instance can be run again after a stop.
        retryCount=0;
        while(flag){
            try{
                if(ImCoreService.manualStop){
                    flag=false;
                    isRunning = false;
                    return;
                }else{
                    if(!ImXmppConnection.getInstance().isConnected()){
                        ImXmppConnection.getInstance().connect();
                    }
                    // Rechecked after connect() because killDog() may have cleared the flag while
                    // the connection attempt was in progress.
                    if(flag){
                        if(ImXmppConnection.getInstance().isConnected() && !ImXmppConnection.getInstance().isAuthenticated()){
                            ImXmppConnection.getInstance().login(MyApplication.appContext);
                        }
                        if(ImXmppConnection.getInstance().isAuthenticated()){
                            LogUtil.d("login xmpp server success ......");
                            retryCount=0;
                            flag=false;
                        }else{
                            // The failure count drives the wait length in getSleepTime().
                            retryCount++;
                        }
                        Thread.sleep(getSleepTime());
                        // Caps the counter; after about a thousand failures it restarts at 1, so
                        // the next failure counts as 2 and waits fall back to the 10-second tier.
                        if(retryCount>1000){
                            retryCount=1;
                        }
                    }else{
                        isRunning = false;
                        return;
                    }
                }
            }catch (Exception e){
                // 出错后等待一段时间再重试
                try{
                    Thread.sleep(getSleepTime());
                }catch (InterruptedException e1){
                    e1.printStackTrace();
                }
            }
        }
        LogUtil.d("xmpp login thread is stoping...");
        isRunning = false;
    }

    /**
     * Back-off: zero or one failure waits 5 s, two to ten wait 10 s, and beyond that a random 1 to
     * 10 whole minutes, since Math.random()*10 truncates to 0 through 9.
     */
    private long getSleepTime(){
        if(retryCount<=1){
            return 1000*5;
        }else if(retryCount>1 && retryCount<=10){
            return 1000*10;
        }else{
            return 1000*60*(1+(long)(Math.random()*10));
        }
    }

    /**
     * This only requests a stop. A loop asleep in Thread.sleep sees the cleared flag after waking,
     * up to one full sleep later.
     */
    public void killDog(){
        flag = false;
    }

    public boolean isRunning(){
        return isRunning;
    }

}
