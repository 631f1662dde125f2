/*
 * Tests the ad SDK's path from a scheduled ad to the slider window. scheduled hands a list of ads
 * to AdHandler, which sets an alarm. fire finds that alarm, sends its PendingIntent to AdReceiver
 * and returns how far off it was due. servicesStarted collects the services the SDK starts over
 * the next second, and startOf picks one of them by class and URL part. Before each test the SDK's
 * ad host is pointed at the backend's /ad path through a system property.
 */
package com.zallerix.sdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.R;
import com.zallerix.slider.ui.Window;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An ad's alarm reaches AdReceiver, AdHandler shows it in the AdSlider window; opt-in and limits. */
@RunWith(RobolectricTestRunner.class)
public class AdSliderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private String adHost;

    @Before
    public void adService() {
        Backend.start();
        // the ad service stand-in lives in the backend replacement (read once, when the SDK loads)
        adHost = System.getProperty("chatmaster.host") + "/ad";
        System.setProperty("zallerix.ad.host", adHost);
    }

    private SharedPreferences settings() {
        // The SDK's preferences file; the tests write the opt-in flag and read the exclusion
        // cookie here.
        return app.getSharedPreferences("ADKAppsMobileSDK", 0);
    }

    /** What the SDK's opt-in stores (the opt-in itself is not part of the app's code). */
    private void optIn() {
        // commit writes synchronously, so the flag is in place before any alarm is fired.
        settings().edit().putBoolean("AdsDisabled", false).commit();
    }

    private Ad ad(String title, String cookie, int minutes) throws Exception {
        return AdExample.ad(adHost, title, cookie, minutes);
    }

    /** The ad service's answer, as the SDK hands it to AdHandler: schedules an alarm. */
    private void scheduled(Ad... list) {
        // The ads are wrapped with response code 0 and passed to AdHandler.handle, which is
        // expected to set the alarm that fire looks for.
        Ads ads = new Ads();
        ads.responseCode = 0;
        ads.ads = list;
        AdHandler.handle(app, ads);
    }

    /** Fires the pending ad alarm as the AlarmManager would when it is due; returns in how many minutes it was due. */
    private long fire() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Keeps the last alarm whose saved intent targets AdReceiver; if there is none, alarm
        // stays null and the cancel below throws.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (new ComponentName(app, AdReceiver.class).equals(shadowOf(a.operation).getSavedIntent().getComponent())) {
                alarm = a;
            }
        }
        // The alarm is cancelled before it is sent, so a later fire only finds an alarm that the
        // receiver sets anew.
        alarms.cancel(alarm.operation);
        alarm.operation.send();
        // Time to the trigger in minutes, rounded: a trigger 600000 ms after now gives 10.
        return Math.round((alarm.triggerAtTime - SystemClock.elapsedRealtime()) / 60000.0);
    }

    /** The services the SDK started, waiting a while for its background task. */
    private List<Intent> servicesStarted() {
        final List<Intent> started = new ArrayList<>();
        // Polls for a full second instead of stopping at the first service, because the SDK's
        // background task may start several.
        final long end = System.currentTimeMillis() + 1000;
        Backend.idleUntil("the SDK's services", new Backend.Condition() {
            @Override
            public boolean holds() {
                for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                    started.add(i);
                }
                return System.currentTimeMillis() > end;
            }
        });
        return started;
    }

    private static Intent startOf(List<Intent> started, Class<?> service, String urlPart) {
        for (Intent i : started) {
            if (i.getComponent().getClassName().equals(service.getName())
                    && (urlPart == null || i.getStringExtra("url").contains(urlPart))) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void alarmShowsTheSoonestAdInTheSliderAndTapOpensIt() throws Exception {
        optIn();
        scheduled(ad("Late offer", "c2", 25), ad("Spring sale", "c1", 10));
        // Of two ads due in 25 and 10 minutes, the alarm is set for the sooner one, 10.
        assertEquals(10, fire());
        List<Intent> started = servicesStarted();
        assertNotNull(startOf(started, SendImpression.class, "/impression?event=ad_view&data=c1"));
        // Showing ad c1 stores its cookie as ExclusionCookie.
        assertEquals("c1", settings().getString("ExclusionCookie", ""));
        Intent slider = startOf(started, AdSlider.class, null);

        // The slider is started by hand from its recorded intent; its window is the last view
        // added to the window manager.
        ServiceController<AdSlider> service = Robolectric.buildService(AdSlider.class, slider).create().startCommand(0, 1);
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        Window window = (Window) windows.get(windows.size() - 1);
        assertEquals("Spring sale", ((TextView) window.findViewWithTag("line1")).getText().toString());
        assertEquals("Half price today", ((TextView) window.findViewWithTag("line2")).getText().toString());
        assertEquals("Ad by " + app.getString(R.string.app_name),
                ((TextView) window.findViewWithTag("line3")).getText().toString());
        assertNotNull(startOf(servicesStarted(), SendImpression.class, "event=slider_shown"));

        // the other ad waits for its own time, 15 minutes after the first; the limiter holds it back
        assertEquals(15, fire());
        assertNull(startOf(servicesStarted(), AdSlider.class, null));

        // a tap on the body opens the ad's page and closes the slider
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 30, 0));
        // A down and an up at the same point, 10 ms apart, make a tap at (10, 30).
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 30, 0));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://shop.example/c1", page.getDataString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void withoutOptInNothingIsShown() throws Exception {
        scheduled(ad("Spring sale", "c1", 10));
        fire();
        // Without the stored opt-in, the alarm fires but no slider starts and no exclusion cookie
        // is saved.
        assertNull(startOf(servicesStarted(), AdSlider.class, null));
        assertEquals("", settings().getString("ExclusionCookie", ""));
    }

    @Test
    public void whileAnotherAppIsInFrontTheAdWaitsAMinute() throws Exception {
        optIn();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list means the app is not seen in front, so the ad is put off: an
        // impression with the delay event is sent and the next alarm is due in 1 minute.
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        scheduled(ad("Spring sale", "c1", 10));
        fire();
        assertNotNull(startOf(servicesStarted(), SendImpression.class, "event=slider_unfriendly_delay"));
        assertEquals(1, fire());
    }
}
