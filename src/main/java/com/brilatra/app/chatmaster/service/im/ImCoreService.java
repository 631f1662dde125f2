/*
 * Runs the long-lived IM service. On creation it watches connectivity, holds a partial wake lock
 * and starts location updates. On each start command or network change it logs in by running an
 * XmppWatchDog on a two-thread pool and logging into Agora. The running instance is published
 * through a static field. The volatile manualStop flag, which only stopService sets, decides in
 * onDestroy whether the service restarts itself along with its guard service or stops the guard
 * too.
 */
package com.brilatra.app.chatmaster.service.im;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.android.app.core.service.BaseService;
import com.baidu.location.LocationClient;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.manager.ActHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.NetStateWatcher;
import com.brilatra.app.chatmaster.service.location.MyLocationListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImCoreService extends BaseService {

  /**
   * Set in onCreate, and cleared in onDestroy only when it still points at the instance being
   * destroyed.
   */
  private static ImCoreService coreService;
  public static volatile boolean manualStop = false;
  /**
   * 看门狗类(用于监控通道的短线情况并重新连接)
   */
  private XmppWatchDog watchDog;
  /**
   * 线程池
   */
  private ExecutorService threadExecutor;
  /**
   *  监听器
   */
  private ImConnectionStateListener connectionStateListener;
  /**
   * 网络状态监听器
   */
  private NetStateWatcher netStateWatcher;
  private NetStateWatcher.NetChanged netChangedListener = new MyNetWatcher();
  private IntentFilter intentFilter;
  private PowerManager.WakeLock wakeLock;

  private ImState.ImConnectionState currentConnectionState;
  private LocationClient locationClient;
  private MyLocationListener locationListener;

  // Binder that starts and stops the guard service
  private StrongService startService = new StrongService.Stub() {
    @Override public void startService() throws RemoteException {
      Intent intent = new Intent(ImCoreService.this, WatchCoreService.class);
      ImCoreService.this.startService(intent);
    }

    @Override public void stopService() throws RemoteException {
      Intent intent = new Intent(ImCoreService.this, WatchCoreService.class);
      ImCoreService.this.stopService(intent);
    }
  };

  public ImCoreService() {
    // Every login submits a new watchdog task; with two threads, further tasks wait in the pool's
    // queue.
    threadExecutor = Executors.newFixedThreadPool(2);
  }





  public static ImCoreService getInstance() {
    // When no instance exists yet, this starts the service and returns null, so callers get the
    // instance only once onCreate has run.
    if (null != coreService) {
      return coreService;
    } else {
      Intent intent = new Intent(MyApplication.appContext, ImCoreService.class);
      MyApplication.appContext.startService(intent);
      return null;
    }
  }




  public void checkAgoraLogin() {
  }

  @Override public void onCreate() {
    super.onCreate();
    // Because creation, start and bind all reset manualStop to false, only an explicit stopService
    // call prevents a restart.
    manualStop = false;
    netStateWatcher = new NetStateWatcher(this, netChangedListener);
    coreService = this;
    initFilter();
    // The helpers create new objects and return them; these fields keep them so onDestroy can
    // release them.
    wakeLock = CoreServiceHelper.startPowerManager(this, wakeLock);
    locationClient = CoreServiceHelper.initLocation(this, locationClient, locationListener);
  }

  private class MyNetWatcher implements NetStateWatcher.NetChanged {
    @Override public void change(final NetStateWatcher.NetState netState) {
      login();
    }
  }

  private void initFilter() {
    netStateWatcher = new NetStateWatcher(this, netChangedListener);
    // The watcher created here is the one registered for connectivity broadcasts and later
    // unregistered in onDestroy; each change it reports triggers login.
    intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(netStateWatcher, intentFilter);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    login();
    manualStop = false;
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  private void startGuardService() {
    try {
      startService.startService();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void stopGuardService() {
    try {
      startService.stopService();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Under memory pressure the guard service is started.
    startGuardService();
  }

  @Override public IBinder onBind(Intent intent) {
    manualStop = false;
    // Binding hands out the StrongService binder, whose two calls start and stop WatchCoreService.
    return (IBinder) startService;
  }

  public void login() {
    threadExecutor.execute(new XmppWatchDog());
    loginAgora();
  }

  public void loginAgora() {
    ImAgoraConnection.getInstance().loginAgora();
  }

  public void logout() {
    ImXmppConnection.getInstance().disconnect();
    ImAgoraConnection.getInstance().logOutAndDestroy();
  }

  public void stopService() {
    // The flag must be set before stopSelf so that onDestroy stops the guard service instead of
    // restarting.
    manualStop = true;
    logout();
    stopSelf();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(netStateWatcher);
    CoreServiceHelper.stopPowerManager(wakeLock);
    CoreServiceHelper.stopLocation(locationClient);
    // shutdownNow interrupts running watchdog tasks and drops queued ones.
    threadExecutor.shutdownNow();
    if (coreService == this) {
      coreService = null;
    }
    ImAgoraConnection.getInstance().logOutAndDestroy();
    // Unless the service was stopped through stopService, it restarts itself and the guard
    // service.
    if (!manualStop) {
      Intent intent = new Intent(this, ImCoreService.class);
      startService(intent);
      startGuardService();
    } else {
      stopGuardService();
    }
  }

  public void accountConflictLogout(){
    CoreServiceHelper.accountConflictLogout(this);
  }

  public void accountForceLogout(){
    CoreServiceHelper.accountForceClose(this);
  }

  // ---- 消息操作
  public void getTokenAndUpload(final ImXmppConnection.SendPacketListener listener, String filePath,
      UserInfoModel infoModel, final MediaMessageListener mediaMessageListener, int mediaType) {
    ActHelper.getTokenAndUpload(listener, filePath, infoModel, mediaMessageListener, mediaType);
  }

  public void reUpload(ImXmppConnection.SendPacketListener sendPacketListener, MediaMessageListener mediaMessageListener,
      UserInfoModel userInfoModel, MsgModel msgModel) {
    ActHelper.reUpload(sendPacketListener, mediaMessageListener, userInfoModel, msgModel);
  }





}
