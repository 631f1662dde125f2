// An example for the ad SDK (com.zallerix.sdk), which the app carries but does not call. It does a
// host app's part: it starts the backend replacement (stubs/server), whose /ad stands in for the ad
// service, points the SDK at it, stores the user's opt-in, hands AdHandler two ads as the ad
// service's answer arrives (Ads), and then, as the device would, fires the ad alarm and runs the
// services the SDK starts. It prints what the AdSlider window shows and the impression the ad
// stand-in logged. It lives in the SDK's package, as the SDK's classes are package-private. Run by
// the README's ad example command.
package com.zallerix.sdk;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.brilatra.app.chatmaster.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import host.StartApp;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void showAnAd() throws Exception {
        Backend.start();
        String adHost = System.getProperty("chatmaster.host") + "/ad";
        System.setProperty("zallerix.ad.host", adHost);
        final Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ADKAppsMobileSDK", 0).edit().putBoolean("AdsDisabled", false).commit();

        Ads answer = new Ads();
        answer.responseCode = 0;
        answer.ads = new Ad[]{ad(adHost, "Spring sale", "c1", 10), ad(adHost, "Late offer", "c2", 25)};
        AdHandler.handle(app, answer);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Backend.idleUntil("the slider", new Backend.Condition() {
            @Override
            public boolean holds() {
                boolean slider = false;
                for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                    if (service.getComponent().getClassName().equals(AdSlider.class.getName())) {
                        Robolectric.buildService(AdSlider.class, service).create().startCommand(0, 1);
                        slider = true;
                    } else {
                        Robolectric.buildService(SendImpression.class, service).create().startCommand(0, 1);
                    }
                }
                return slider;
            }
        });

        List<View> windows = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        System.out.println("== the AdSlider window shows:");
        StartApp.print(windows.get(windows.size() - 1));
        System.out.println("== the ad service stand-in logged:");
        System.out.println("  " + Backend.logged("ad impression ad_view"));
    }

    /** One ad as the ad service describes it (AdSliderTest's ads too). */
    static Ad ad(String adHost, String title, String cookie, int minutes) throws Exception {
        return new Ad(new JSONObject().put("IconUrl", "").put("TapUrl", "http://shop.example/" + cookie)
                .put("ImpressionUrl", adHost + "/impression?event=ad_view&data=" + cookie)
                .put("Title", title).put("Description", "Half price today").put("Type", Ad.ADTYPE_SLIDER)
                .put("Cookie", cookie).put("ShowInMinutes", minutes));
    }
}
