/*
 * Robolectric tests that drive the mission screen opened from the Me tab, and the Weibo share
 * screen. The first test walks one MissionActivity through check-in, the QQ share and the WeChat
 * Moments share in turn, so each step depends on the dialogs and reward texts left by the step
 * before it. The Weibo test feeds the share screen's own outgoing intent back to it as a new
 * intent, then checks the toast and that the screen finishes.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.share.ShareForSinaWeiboActivity;
import com.brilatra.app.chatmaster.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.brilatra.app.chatmaster.activity.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The missions from the Me tab (check-in, QQ, WeChat Moments) and the Weibo share screen. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    /**
     * Runs before each test so every test starts with a signed-in user named Miss; the check-in
     * log line checked below names that user's id.
     */
    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Miss");
    }

    /**
     * Reads the current text of a TextView on the mission screen; the waits and asserts compare
     * against it, so an id that is not a TextView would throw.
     */
    private static String text(MissionActivity mission, int id) {
        return ((TextView) mission.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInPaysOnceAndTheSharesReportNothingShared() throws Exception {
        // The id is read before any screen opens so the expected backend log line can name this
        // user.
        long me = UserConstant.getCurrentUserInfo().getId();
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_me).performClick();
        Backend.idle();
        tabs.findViewById(R.id.mission).performClick();
        // The intent that the Me tab's mission button started is fed to a fresh MissionActivity,
        // so the screen gets the same extras the real tap produced.
        final MissionActivity mission = Robolectric.buildActivity(MissionActivity.class,
                started(tabs, MissionActivity.class)).setup().get();
        // Rewards arrive asynchronously, so the test waits for the check-in reward to read +10
        // coins and only then checks the QQ and Moments rewards.
        Backend.idleUntil("the missions", new Backend.Condition() {
            @Override
            public boolean holds() {
                return text(mission, R.id.sign_reward).equals("+10 coins");
            }
        });
        assertEquals("+20 coins", text(mission, R.id.qq_reward));
        assertEquals("+20 coins", text(mission, R.id.circle_reward));

        // Check-in pays once: the reward turns to Done, the backend logs mission 0 worth 10 coins,
        // a dialog reports it, and the button is disabled so it cannot be claimed twice.
        mission.findViewById(R.id.login_sign).performClick();
        Backend.idleUntil("the check-in", new Backend.Condition() {
            @Override
            public boolean holds() {
                return text(mission, R.id.sign_reward).equals("Done");
            }
        });
        Backend.logged("user " + me + " accomplished mission 0: +10 coins");
        assertEquals("Checked in! You earned 10 coins",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertFalse(mission.findViewById(R.id.login_sign).isEnabled());

        // QQ: the share service reports that nothing was shared; the loading closes after 3 s
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The dialog's OK closes it before the QQ tap, so getLatestDialog below returns the
        // loading dialog and not the check-in one.
        Backend.idle();
        mission.findViewById(R.id.mission_qq).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Advancing the main looper by 3 s runs the timeout that closes the loading dialog; the QQ
        // reward stays unpaid because nothing was shared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertEquals("+20 coins", text(mission, R.id.qq_reward));

        // WeChat Moments: WeChat is not on this device
        Backend.idle();
        mission.findViewById(R.id.mission_circle).performClick();
        // The Moments share goes through WXEntryActivity with isSession false and login 2; each
        // getter's default is the opposite of the expected value (true, 0), so a missing extra
        // fails the assert.
        Intent wechat = started(mission, WXEntryActivity.class);
        assertEquals(false, wechat.getBooleanExtra("isSession", true));
        assertEquals(2, wechat.getIntExtra("login", 0));
        // With no WeChat on the test device, the entry screen finishes during setup, shows the
        // not-installed toast, hides the mission's dialog and leaves the Moments reward unpaid.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get().isFinishing());
        Backend.idle();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+20 coins", text(mission, R.id.circle_reward));
    }

    @Test
    public void weiboShareAnswersNotShared() {
        // The url and title extras are what the share screen is started with; during setup it
        // starts another activity, whose intent is taken as the answer.
        Intent share = new Intent().putExtra("url", "http://download.example/app_download.html").putExtra("title", "Hi");
        ActivityController<ShareForSinaWeiboActivity> controller =
                Robolectric.buildActivity(ShareForSinaWeiboActivity.class, share).setup();
        Intent answer = shadowOf(controller.get()).getNextStartedActivity();
        // Delivering that started intent back through newIntent brings the share back without a
        // post, which yields the toast checked below and finishes the screen.
        controller.newIntent(answer);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
