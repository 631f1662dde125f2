/*
 * Keeps ImCoreService running from a separate service: on creation, on memory trimming and on its
 * own destruction it starts ImCoreService again unless ImCoreService.manualStop is set. Bound
 * clients get a StrongService binder whose two calls start or stop ImCoreService.
 */
package com.brilatra.app.chatmaster.service.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

public class WatchCoreService extends Service {

    /**
     * Both methods act through this service's base context, so a bound client can start or stop
     * ImCoreService without a context of its own.
     */
    private StrongService startService = new StrongService.Stub() {
        @Override
        public void startService() throws RemoteException {
            Intent imService = new Intent(getBaseContext(), ImCoreService.class);
            getBaseContext().startService(imService);
        }

        @Override
        public void stopService() throws RemoteException {
            Intent imService = new Intent(getBaseContext(), ImCoreService.class);
            getBaseContext().stopService(imService);
        }
    };

    private String processName = "com.brilatra.app.chatmaster:coreservice";

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // The generated Stub extends Binder, so the cast holds.
        return (IBinder) startService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        keepImCoreService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate this service after it is killed, which runs
        // onCreate and so restarts ImCoreService.
        return START_STICKY;
    }

    private void keepImCoreService(){
        try {
            // manualStop lets a deliberate stop win over every restart attempt here.
            if(!ImCoreService.manualStop){
                startService.startService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        keepImCoreService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keepImCoreService();
    }
}
