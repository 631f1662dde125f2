/*
 * Goes through a fixed list of activities and checks that each one is declared in the manifest and
 * runs through setup without finishing itself.
 */
package com.brilatra.app.chatmaster.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.brilatra.app.chatmaster.activity.person.AuthSettingActivity;
import com.brilatra.app.chatmaster.activity.person.AuthStandardActivity;
import com.brilatra.app.chatmaster.activity.person.MyTaskActivity;
import com.brilatra.app.chatmaster.activity.person.MyTestActivity;
import com.brilatra.app.chatmaster.activity.setting.MessagePushSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/**
 * The debug screens, and the empty screens beside them, that nothing in the app opens: each
 * is registered and starts on its own (an explicit intent, as from a debugging tool).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Test
    public void screensNothingOpensAreRegisteredAndStart() throws PackageManager.NameNotFoundException {
        Class<?>[] screens = {TestIMServiceActivity.class, MyTestActivity.class, MyTaskActivity.class,
                AuthSettingActivity.class, AuthStandardActivity.class, MessagePushSettingActivity.class};
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> screen : screens) {
            // getActivityInfo throws NameNotFoundException for an undeclared activity, which fails
            // the test through the throws clause.
            packageManager.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            // The cast is unchecked because the array holds Class<?>; every entry in it is an
            // Activity subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            // A screen that calls finish during create, start or resume fails here.
            assertFalse(activity.isFinishing());
        }
    }
}
