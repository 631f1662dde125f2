/*
 * Tests of background work with the app user signed in as Back. They cover the chat service's
 * location report, wake lock and network receiver, the NetStateWatcher callback, the one-shot
 * upload service, and the update check that the main screen starts. The tests set the system
 * properties location.city and backend.version_code, and these are cleared after each test so they
 * do not leak into the next one. The network helper sets the active network in the shadow
 * ConnectivityManager, so code that reads it sees Wi-Fi or mobile.
 */
package com.brilatra.app.chatmaster.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location reports, the upload service, the network watcher and the update check. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Back");
    }

    @After
    public void defaults() {
        System.clearProperty("location.city");
        System.clearProperty("backend.version_code");
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected NetworkInfo of the given type, with subtype 0 and available set to
        // true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void chatServiceReportsWhereTheUserIsAndLetsGoOfItsWakeLock() throws Exception {
        // The city set here must show up as a JSON field in the user's record that
        // OtherUser.mine() returns.
        System.setProperty("location.city", "Hangzhou");
        ServiceController<ImCoreService> service = Robolectric.buildService(ImCoreService.class).create();
        Backend.idleUntil("the location report", new Backend.Condition() {
            @Override
            public boolean holds() {
                return OtherUser.mine().toString().contains("\"city\":\"Hangzhou\"");
            }
        });
        // The latest wake lock created is taken as the service's; it must be held while the
        // service runs.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Exactly one receiver for connectivity changes is registered while the service lives, and
        // none after it is stopped and destroyed.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());

        // stopService is called before destroy, so the destroy counts as a deliberate stop; after
        // it the wake lock must be released and the receiver unregistered.
        service.get().stopService();
        service.destroy();
        assertFalse(wakeLock.isHeld());
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
    }

    @Test
    public void networkWatcherTellsWhatNetworkTheDeviceHas() {
        // A one-element array lets the anonymous callback record the last state it heard.
        final NetStateWatcher.NetState[] heard = new NetStateWatcher.NetState[1];
        NetStateWatcher watcher = new NetStateWatcher(app, new NetStateWatcher.NetChanged() {
            @Override
            public void change(NetStateWatcher.NetState netState) {
                heard[0] = netState;
            }
        });
        network(ConnectivityManager.TYPE_WIFI);
        // onReceive is called directly; the watcher reports WIFI for a Wi-Fi network and NONE when
        // the active network is null.
        watcher.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(NetStateWatcher.NetState.WIFI, heard[0]);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        watcher.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(NetStateWatcher.NetState.NONE, heard[0]);
    }

    @Test
    public void uploadServiceReportsOneFixAndStops() {
        System.setProperty("location.city", "Suzhou");
        AppUtil.startUploadService(app);
        // Under Robolectric the start is only recorded, so the service is built from the recorded
        // intent and its start command is run by hand.
        Intent start = shadowOf(app).getNextStartedService();
        final ServiceController<UploadCoreService> service = Robolectric.buildService(UploadCoreService.class, start)
                .create().startCommand(0, 1);
        // The test passes only if the service stops itself after it reports.
        Backend.idleUntil("the upload service to stop", new Backend.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        // Expects the backend's log to show the location post for the current user's id.
        Backend.logged("POST /v1/location -> user " + UserConstant.getCurrentUserInfo().getId());
    }

    @Test
    public void mainScreenFetchesANewerBuildOverWifiForTheInstaller() {
        System.setProperty("backend.version_code", "2");
        network(ConnectivityManager.TYPE_WIFI);
        // on a device the app's folder is always under the external storage; Robolectric gives each
        // test a new one, while UserConstant.ROOTPATH keeps the first test's
        ShadowEnvironment.setExternalStorageDirectory(new File(UserConstant.ROOTPATH).getParentFile().toPath());
        final GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        final Intent[] install = new Intent[1];
        Backend.idleUntil("the installer", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Drains every started activity and keeps the last VIEW intent; other screens the
                // tab screen opens are skipped.
                for (Intent i; (i = shadowOf(tabs).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) {
                        install[0] = i;
                    }
                }
                return install[0] != null;
            }
        });
        // The installer intent must carry the APK MIME type, and the file named after version code
        // 2 must be non-empty; it is deleted afterwards so later tests do not find it.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(UserConstant.ROOTPATH, "apk/chatmaster-2.apk");
        assertTrue(apk.length() > 0);
        apk.delete();
    }

    @Test
    public void newerBuildWaitsForWifi() {
        System.setProperty("backend.version_code", "3");
        // On mobile data the newer version is seen, but no APK file is written even after 500 ms.
        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(GridTabActivity.class).setup();
        Backend.logged("newest is 3");
        Backend.idleFor(500);
        assertFalse(new File(UserConstant.ROOTPATH, "apk/chatmaster-3.apk").exists());
    }
}
