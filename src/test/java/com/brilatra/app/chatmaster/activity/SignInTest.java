/*
 * Robolectric tests of sign-up, sign-out and sign-in against a backend run over HTTP, plus static
 * helpers that other tests reuse (OtherUser.appUser, MainTabsTest). register types a phone on
 * SplashActivity, asks for a code, reads it back with Backend.lastCode and submits, which starts
 * CompleteMyInfoActivity. completeProfile builds that screen from the started intent, picks a
 * birthday, feeds an album picture through the crop step, waits for the avatar upload and
 * confirms, which starts GridTabActivity. started is the common wait: it drains the activity's
 * started intents until the wanted screen appears and checks that the manifest resolves it. The
 * tests then check UserConstant and the flags saved in SharedPreferenceUtil.
 */
package com.brilatra.app.chatmaster.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.android.app.core.util.MD5;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.person.CompleteMyInfoActivity;
import com.brilatra.app.chatmaster.activity.setting.MySettingActivity;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.im.ImCoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with a code, complete the profile, sign in again; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {


    @Before
    public void backend() {
        // Every test here calls the backend over HTTP, so it must be running before the first
        // screen is built.
        Backend.start();
    }

    /**
     * Sets the field directly rather than simulating keystrokes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the activity starts the screen (other intents it started on the way are passed over). */
    public static Intent started(final Activity activity, final Class<?> screen) {
        // A one-element array so the anonymous condition can hand the found intent back.
        final Intent[] next = new Intent[1];
        Backend.idleUntil(screen.getSimpleName(), new Backend.Condition() {
            @Override
            public boolean holds() {
                // Each pass drains every started intent and keeps only matches; non-matching ones
                // are consumed, so later callers cannot see them.
                for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                        next[0] = i;
                    }
                }
                // If the screen is started more than once, the last matching intent is the one
                // returned.
                return next[0] != null;
            }
        });
        // the screen must be one the manifest registers, as the device resolves it
        assertNotNull(screen.getSimpleName() + " in the manifest", activity.getPackageManager().resolveActivity(next[0], 0));
        // Callers build the next activity from this intent, so its extras carry on to the next
        // screen.
        return next[0];
    }

    /** Registers a new phone through the splash screen; returns the profile screen it starts. */
    public static Intent register(String phone, String pass) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        type(splash, R.id.phone, phone);
        // The code request must come first: Backend.lastCode reads back the code the backend
        // texted for this phone.
        splash.findViewById(R.id.get_code).performClick();
        type(splash, R.id.app_code, Backend.lastCode(phone));
        type(splash, R.id.pass_word, pass);
        // Register sends phone, code and password together; success starts the profile screen.
        splash.findViewById(R.id.register).performClick();
        return started(splash, CompleteMyInfoActivity.class);
    }

    /** Fills CompleteMyInfoActivity as a user would and submits it, which opens the tabs. */
    public static void completeProfile(Intent intent, String nickName) throws Exception {
        // Final because the upload condition below reads its views.
        final CompleteMyInfoActivity info = Robolectric.buildActivity(CompleteMyInfoActivity.class, intent).setup().get();
        type(info, R.id.nick_name, nickName);

        info.findViewById(R.id.birthday).performClick();
        // OK on the birthday dialog takes whatever date it opens with.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // the album hands back a picture, which goes to the crop screen and then up to the CDN
        File picture = new File(info.getCacheDir(), "album.png");
        writePicture(picture);
        // The album's answer is fed to onActivityResult directly; the activity reacts by starting
        // a crop screen for result, whose intent names the output file in EXTRA_OUTPUT.
        info.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a picture where the crop screen was told to write, standing in for that
        // screen's work.
        writePicture(new File(cropped.getPath()));
        // The crop result comes with null data, so the activity must take the cropped file from
        // the path it chose, not from the intent.
        info.onActivityResult(13, Activity.RESULT_OK, null);
        // addtext disappearing is taken as the sign that the avatar upload has finished.
        Backend.idleUntil("the avatar upload", new Backend.Condition() {
            @Override
            public boolean holds() {
                return info.findViewById(R.id.addtext).getVisibility() == View.GONE;
            }
        });

        // Next asks for confirmation in a dialog; only "yes" submits the profile.
        info.findViewById(R.id.next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        started(info, GridTabActivity.class);
    }

    private static void writePicture(File file) throws Exception {
        // The crop output's parent directory may not exist yet, hence mkdirs.
        file.getParentFile().mkdirs();
        // A 60x60 image encoded as PNG, so the file decodes as a real picture.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void newUserRegistersCompletesProfileAndLandsOnTheTabs() throws Exception {
        // Each run registers a new phone, so sign-up never collides with an earlier test's
        // account.
        completeProfile(register(Backend.newPhone(), "secret1"), "Mei");
        assertEquals("Mei", UserConstant.getCurrentUserInfo().getNick_name());
        assertNotNull(UserConstant.getCurrentUserInfo().getAvatar());

        // signed in now: the next start goes straight on
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        started(again, GridTabActivity.class);
        assertTrue(again.isFinishing());
        // the password is kept only in the form the servers take
        assertEquals(MD5.getStringMD5("secret1"), SharedPreferenceUtil.getString(again, "current_password"));
    }

    @Test
    public void signsOutFromSettingsThenInAgainAndRefusesAWrongPassword() throws Exception {
        // Kept so the splash screen can be checked for the prefilled phone after sign-out.
        String phone = Backend.newPhone();
        completeProfile(register(phone, "secret2"), "Lei");
        long id = UserConstant.getCurrentUserInfo().getId();

        // signing out from the settings (the chat service runs while signed in)
        Robolectric.buildService(ImCoreService.class).create();
        // The condition compares references, so it holds only once the refresh has replaced the
        // user object.
        final UserInfoModel before = UserConstant.getCurrentUserInfo();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // the screen refreshes the user as it opens; a reply arriving after the sign-out would sign in again
        Backend.idleUntil("the settings' refresh", new Backend.Condition() {
            @Override
            public boolean holds() {
                return UserConstant.getCurrentUserInfo() != before;
            }
        });
        // Logout asks for confirmation; after "yes", the splash screen must start, has_login_app
        // must be cleared and the current user's id must read 0.
        settings.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        started(settings, SplashActivity.class);
        assertFalse(SharedPreferenceUtil.getBoolean(settings, "has_login_app", false));
        assertEquals(0, UserConstant.getCurrentUserInfo().getId());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen prefills the phone of the user who just signed out.
        assertEquals(phone, ((EditText) splash.findViewById(R.id.phone)).getText().toString());
        type(splash, R.id.pass_word, "wrong");
        // Reset so the wait below sees only a toast raised by this login click.
        ShadowToast.reset();
        splash.findViewById(R.id.login).performClick();
        Backend.idleUntil("the refusal", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // A refused login leaves the splash open and the login flag unset.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertFalse(SharedPreferenceUtil.getBoolean(splash, "has_login_app", false));

        type(splash, R.id.pass_word, "secret2");
        // The right password lands on the tabs as the same account, with the same id and nick
        // name, and sets has_login_app again.
        splash.findViewById(R.id.login).performClick();
        started(splash, GridTabActivity.class);
        assertEquals(id, UserConstant.getCurrentUserInfo().getId());
        assertEquals("Lei", UserConstant.getCurrentUserInfo().getNick_name());
        assertTrue(SharedPreferenceUtil.getBoolean(splash, "has_login_app", false));
    }
}
