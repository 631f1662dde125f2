/*
 * Robolectric tests of the settings screen reached from the Me tab and of the screens it opens:
 * cache clearing, blacklist, about, feedback and password change. The long test follows one
 * MySettingActivity through each button in turn and feeds the intent each tap started into a fresh
 * activity. Backend.idle between steps lets the previous screen's requests finish first. The other
 * tests cover two blacklist removals made at once, and the local and server-side refusals of
 * password change and feedback.
 */
package com.brilatra.app.chatmaster.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.brilatra.app.chatmaster.activity.SignInTest.started;
import static com.brilatra.app.chatmaster.activity.setting.SettingsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen from the Me tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test starts signed in as a user named Sett.
     */
    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Sett");
    }

    /**
     * Toasts appear after backend replies, so this waits until the latest toast has exactly the
     * expected text instead of checking once; any other latest toast keeps the wait going.
     */
    private static void waitForToast(final String text) {
        Backend.idleUntil("the toast " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void settingsClearTheCacheAndOpenTheirScreens() throws Exception {
        // The id is read first so the expected backend log lines for feedback and password change
        // can name this user.
        long me = UserConstant.getCurrentUserInfo().getId();
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_me).performClick();
        Backend.idle();
        tabs.findViewById(R.id.my_setting).performClick();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                started(tabs, MySettingActivity.class)).setup().get();

        // A picture written into UserConstant.UPLOADTMP gives the cache something to clear. It
        // must still exist while the confirmation dialog is open and be gone only after Yes is
        // tapped.
        File cached = new File(UserConstant.UPLOADTMP, "IMG_1.jpg");
        SettingsSupport.writePicture(cached);
        settings.findViewById(R.id.clearcache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Clear the cache?", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        assertTrue(cached.exists());
        ask.findViewById(R.id.yes).performClick();
        waitForToast("Cache cleared");
        assertFalse(cached.exists());

        Backend.idle();
        settings.findViewById(R.id.blacklist).performClick();
        // Here the test only checks that the blacklist screen was started; the two-user test below
        // exercises it.
        started(settings, BlackListActivity.class);
        Backend.idle();
        settings.findViewById(R.id.help).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(settings, AboutActivity.class)).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        Backend.idle();
        settings.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                started(settings, FeedBackActivity.class)).setup().get();
        // Non-empty feedback is sent: the backend logs it under this user, a thanks toast appears
        // and the screen finishes.
        type(feedback, R.id.edit_text, "More gifts, please");
        feedback.findViewById(R.id.more).performClick();
        Backend.logged("feedback from user " + me);
        waitForToast("Thanks for your feedback");
        assertTrue(feedback.isFinishing());

        Backend.idle();
        settings.findViewById(R.id.modifypass).performClick();
        ModifyPasswordActivity password = Robolectric.buildActivity(ModifyPasswordActivity.class,
                started(settings, ModifyPasswordActivity.class)).setup().get();
        // secret is used as the current password and the new pair matches, so the change goes
        // through; the password test below shows that a wrong old password is refused.
        type(password, R.id.old_pass, "secret");
        type(password, R.id.pass_word, "secret9");
        type(password, R.id.pass_word_repeat, "secret9");
        password.findViewById(R.id.more).performClick();
        waitForToast("Password changed");
        Backend.logged("password of user " + me + " changed");
        assertTrue(password.isFinishing());
    }

    @Test
    public void twoUsersLetOffTheBlacklistAtOnceBothLeaveIt() {
        for (String name : new String[] {"Ann", "Bo"}) {
            // Two other users are registered and blacklisted through the app's own endpoint before
            // the screen opens, so the list loads both rows.
            OtherUser.asApp("/v1/relation/add_blacklist", "add_user_id", "" + OtherUser.register(name).id);
        }
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        final ListView rows = (ListView) blacklist.findViewById(R.id.list_view);
        Backend.idleUntil("both rows", new Backend.Condition() {
            @Override
            public boolean holds() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        // Both rows are bound before either click, so the second removal starts while the first is
        // still pending. The wait then needs an empty adapter and an empty server list, which
        // shows neither request undid the other.
        View first = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        first.findViewById(R.id.apply_voice).performClick();
        second.findViewById(R.id.apply_voice).performClick();
        Backend.idleUntil("both let off", new Backend.Condition() {
            @Override
            public boolean holds() {
                return rows.getAdapter().getCount() == 0;
            }
        });
        assertEquals(0, OtherUser.asApp("/v1/relation/get_blacklist").getAsJsonArray("blacklist").size());
    }

    @Test
    public void passwordChangeNeedsMatchingNewOnesAndTheRightOldOne() {
        ModifyPasswordActivity password = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(password, R.id.old_pass, "secret");
        type(password, R.id.pass_word, "secret9");
        // The repeat differs from the new password, so the mismatch toast is checked right after
        // the click with no wait, meaning it is raised before any request.
        type(password, R.id.pass_word_repeat, "secret8");
        password.findViewById(R.id.more).performClick();
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());

        // With the pair matching again, the wrong old password is sent; the server's refusal shows
        // a toast and the screen stays open.
        type(password, R.id.old_pass, "wrong");
        type(password, R.id.pass_word_repeat, "secret9");
        Backend.idle();
        password.findViewById(R.id.more).performClick();
        waitForToast("Failed to change password");
        assertFalse(password.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // An empty field is refused on the spot with a toast, and idling 500 ms afterwards
        // confirms the screen does not finish later.
        feedback.findViewById(R.id.more).performClick();
        assertEquals("Please enter some content", ShadowToast.getTextOfLatestToast());
        Backend.idleFor(500);
        assertFalse(feedback.isFinishing());

        // only blanks go out, and the server's refusal keeps the screen and its text
        type(feedback, R.id.edit_text, "   ");
        feedback.findViewById(R.id.more).performClick();
        // This toast text comes from the server's reply, so it needs the wait and not an immediate
        // check.
        waitForToast("missing message");
        assertFalse(feedback.isFinishing());
    }
}
