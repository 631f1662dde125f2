/*
 * Drives the identity verification flow of a signed-in user through real screens under
 * Robolectric: settings, the main verification screen, the bundled standard page, the photo screen
 * (camera, crop, upload), the info form and the final submission. Each next screen is built from
 * the intent the previous screen started, so it gets the same extras the app passed. Wherever a
 * label depends on a server reply or an upload, the test runs the main looper with
 * Backend.idleUntil until a condition holds. The other tests cover the photo upload after the
 * screen is left or refused, the info form keeping partial entries, and call settings that persist
 * to a new screen instance.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.app.core.util.SharedPreferenceUtil;
import com.android.app.core.widget.wheel2.WheelView2;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.WebViewActivity;
import com.brilatra.app.chatmaster.activity.setting.MySettingActivity;
import com.brilatra.app.chatmaster.activity.setting.SettingsSupport;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import static com.brilatra.app.chatmaster.activity.SignInTest.started;
import static com.brilatra.app.chatmaster.activity.setting.SettingsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the settings to the verification screens; photo, info, standard page, submission. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * Runs before each test, so every screen built in the test reads the same app user, named
     * Vera, through UserConstant.getCurrentUserInfo.
     */
    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Vera");
    }

    /**
     * The cast assumes the id names a TextView; for any other view type it throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the photo screen has stored its uploaded photo's address. */
    private static void uploaded(final AuthPhotoActivity photo) {
        // An empty AUTH_HEAD_URL preference means no upload has finished yet; a non-empty one ends
        // the wait. The first argument only labels what is awaited.
        Backend.idleUntil("the photo upload", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !SharedPreferenceUtil.getString(photo, SharedConstant.AUTH_HEAD_URL).isEmpty();
            }
        });
    }

    @Test
    public void appliesFromTheSettingsWithPhotoAndInfo() throws Exception {
        // the rest of the profile, as the profile editor saves it; the settings screen reads it back
        OtherUser.asApp("/v1/user/update", "gender", "1", "province", "Beijing", "city", "Beijing",
                "profession", "Teacher", "slogan", "Hello");
        // The settings screen is built only after the profile update, so its refresh reads a
        // profile that is already complete.
        final MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // The "Not verified" label is checked only once the current user info no longer reports
        // missing fields.
        Backend.idleUntil("the refreshed profile", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !UserConstant.getCurrentUserInfo().hasNullInfo();
            }
        });
        assertEquals("Not verified", text(settings, R.id.is_auth));
        settings.findViewById(R.id.is_auth_layout).performClick();
        // The yes button of the confirmation dialog is what starts AuthMainActivity; started then
        // returns that intent, from which the next screen is built.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The controller is kept so that main can be paused and resumed at the end and show the
        // new status.
        ActivityController<AuthMainActivity> mainController =
                Robolectric.buildActivity(AuthMainActivity.class, started(settings, AuthMainActivity.class)).setup();
        AuthMainActivity main = mainController.get();
        assertEquals("Not verified", text(main, R.id.is_auth));

        // the standard: a page shipped with the app
        main.findViewById(R.id.auth_standard).performClick();
        Intent page = started(main, WebViewActivity.class);
        String url = page.getStringExtra("urldata");
        assertEquals("file:///android_asset/standard.html", url);
        try (InputStream in = main.getAssets().open("standard.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token. This proves the
            // asset exists and holds the heading.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Verification standard"));
        }
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The shadow records the last URL the WebView loaded, which confirms that the web screen
        // loads exactly the address it received.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        main.findViewById(R.id.auth_view).performClick();
        ActivityController<UserAuthenticationActivity> authController = Robolectric.buildActivity(
                UserAuthenticationActivity.class, started(main, UserAuthenticationActivity.class)).setup();
        final UserAuthenticationActivity auth = authController.get();
        // Starting state: no photo, person info done because the profile is complete, verification
        // info not done, and submit disabled until every item is done.
        assertEquals("Not uploaded", text(auth, R.id.photo_txt));
        assertEquals("Done", text(auth, R.id.person_txt));
        assertEquals("Not done", text(auth, R.id.auth_txt));
        assertFalse(auth.findViewById(R.id.submit).isEnabled());

        // the photo: the camera takes it, the crop screen cuts it, then it goes up to the CDN
        auth.findViewById(R.id.photo_view).performClick();
        final AuthPhotoActivity photo = Robolectric.buildActivity(AuthPhotoActivity.class,
                started(auth, AuthPhotoActivity.class)).setup().get();
        photo.findViewById(R.id.add_photo).performClick();
        // No camera app runs, so the test writes a picture itself to the file the EXTRA_OUTPUT URI
        // names. It then returns RESULT_OK with no data, and the screen reads the file.
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        SettingsSupport.writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        // Cropping repeats the same pattern: the crop request names its own output file, which
        // must exist before its result is delivered.
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        SettingsSupport.writePicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);
        uploaded(photo);
        // Next can close the photo screen only after the upload has stored its address. The wait
        // below ends when the screen is finishing.
        photo.findViewById(R.id.next).performClick();
        Backend.idleUntil("the photo screen to close", new Backend.Condition() {
            @Override
            public boolean holds() {
                return photo.isFinishing();
            }
        });

        // the verification info
        auth.findViewById(R.id.auth_view).performClick();
        AuthInfoActivity info = Robolectric.buildActivity(AuthInfoActivity.class,
                started(auth, AuthInfoActivity.class)).setup().get();
        // type comes from SettingsSupport. All five fields must be filled for the form to count as
        // done and close.
        type(info, R.id.name, "Vera Lin");
        type(info, R.id.phone, "13712350000");
        type(info, R.id.qq, "123456");
        type(info, R.id.idnum, "110101199001011234");
        type(info, R.id.alipay, "vera@example.invalid");
        info.findViewById(R.id.more).performClick();
        assertTrue(info.isFinishing());

        // thirty minutes of calls, as the user's record from the server would carry them (talk time
        // belongs to the calls)
        JsonObject user = new JsonParser().parse(UserConstant.getCurrentUserInfo().toJson()).getAsJsonObject();
        // 30 × 60 = 1800 seconds are added to the user's JSON before it is turned back into a
        // UserInfoModel.
        user.addProperty("total_call_time", 30 * 60);
        // The changed model is stored as if a login had returned it, with null as the last
        // argument. From here on the screens read this record.
        LoginManager.loginAndStoreInfo(auth, new Gson().fromJson(user, UserInfoModel.class), null);
        // The labels are checked after a pause and a resume, which is when the screen shows the
        // stored photo, the info and the call time. Once all three are done, submit is enabled.
        authController.pause().resume();
        assertEquals("Uploaded", text(auth, R.id.photo_txt));
        assertEquals("Done", text(auth, R.id.auth_txt));
        assertEquals("Done", text(auth, R.id.voice_txt));
        assertTrue(auth.findViewById(R.id.submit).isEnabled());
        // Pending looper work is drained before submit is clicked, so the submission starts from a
        // settled state.
        Backend.idle();
        auth.findViewById(R.id.submit).performClick();
        Backend.idleUntil("the submission", new Backend.Condition() {
            @Override
            public boolean holds() {
                return auth.isFinishing();
            }
        });
        assertEquals("Verification submitted", ShadowToast.getTextOfLatestToast());
        // Resuming the main screen shows the status the submission set.
        mainController.pause().resume();
        assertEquals("Under review", text(main, R.id.is_auth));
    }

    @Test
    public void aRefusedUploadClosesTheLoadingDialogAndOneEndingAfterLeavingIsQuiet() throws Exception {
        // the photo screen left while the upload runs
        ActivityController<AuthPhotoActivity> left = Robolectric.buildActivity(AuthPhotoActivity.class).setup();
        AuthPhotoActivity photo = left.get();
        File picture = new File(photo.getCacheDir(), "auth.jpg");
        SettingsSupport.writePicture(picture);
        // The upload starts directly from a cache file. The screen is then finished and destroyed
        // while the upload runs.
        photo.getTokenAndUpload(picture.getPath());
        photo.finish();
        left.pause().stop().destroy();
        // The upload still stores its address after destroy. The idle that follows runs any
        // callbacks left, and the test passes only if none of them throws.
        uploaded(photo);
        Backend.idle();

        // a refused upload token
        AuthPhotoActivity again = Robolectric.buildActivity(AuthPhotoActivity.class).setup().get();
        // An access token the backend does not accept makes the upload token request fail.
        UserConstant.getCurrentUserInfo().setAccessToken("expired");
        again.getTokenAndUpload(picture.getPath());
        // Taken right after the call, the latest dialog is the loading dialog that this upload
        // opened. It must close once the request fails.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Backend.idleUntil("the loading dialog to close", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !loading.isShowing();
            }
        });
    }

    @Test
    public void photoScreenSubmitsNothingBeforeAPhotoIsUploaded() {
        AuthPhotoActivity photo = Robolectric.buildActivity(AuthPhotoActivity.class).setup().get();
        // Next is clicked with no uploaded photo. Half a second of looper time passes and the
        // screen must still be open.
        photo.findViewById(R.id.next).performClick();
        Backend.idleFor(500);
        assertFalse(photo.isFinishing());
    }

    @Test
    public void incompleteInfoIsKeptButNotDoneAndLeavingAsksFirst() {
        AuthInfoActivity info = Robolectric.buildActivity(AuthInfoActivity.class).setup().get();
        type(info, R.id.name, "Vera Lin");
        // Only the name is filled, so the form refuses to finish and shows a toast.
        info.findViewById(R.id.more).performClick();
        assertEquals("Please complete all verification info", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // The default is true, so reading false proves the screen actually stored the info as not
        // done.
        assertFalse(SharedPreferenceUtil.getBoolean(info, SharedConstant.AUTH_INFO, true));

        // Going back does not close the form at once; it asks first in a dialog, and yes closes
        // it.
        info.onBackPressed();
        assertFalse(info.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(info.isFinishing());
        // A fresh instance shows the name again, so the partial entry was kept.
        AuthInfoActivity again = Robolectric.buildActivity(AuthInfoActivity.class).setup().get();
        assertEquals("Vera Lin", text(again, R.id.name));
    }

    @Test
    public void callSettingsFromTheMeTabAreKept() {
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_me).performClick();
        // The Me tab may load asynchronously, so the looper is idled before its entry is clicked.
        Backend.idle();
        tabs.findViewById(R.id.my_voicesetting).performClick();
        TroubleFreeActivity calls = Robolectric.buildActivity(TroubleFreeActivity.class,
                started(tabs, TroubleFreeActivity.class)).setup().get();
        // Defaults: calls are received, the time picker is hidden and the quiet window is
        // 22:00-08:00.
        assertTrue(((CheckBox) calls.findViewById(R.id.receive_check)).isChecked());
        assertEquals(View.GONE, calls.findViewById(R.id.time_set).getVisibility());
        assertEquals("22:00-08:00", text(calls, R.id.free_text));

        calls.findViewById(R.id.free_time_check).performClick();
        assertEquals(View.VISIBLE, calls.findViewById(R.id.time_set).getVisibility());
        ((WheelView2) calls.findViewById(R.id.end_time)).setCurrentItem(7);
        assertEquals("22:00-07:00", text(calls, R.id.free_text));
        // Turning off call receiving hides hide_layout.
        calls.findViewById(R.id.receive_check).performClick();
        assertEquals(View.GONE, calls.findViewById(R.id.hide_layout).getVisibility());

        // A new instance reads back the saved choices: receiving off, quiet time on, window
        // 22:00-07:00.
        TroubleFreeActivity again = Robolectric.buildActivity(TroubleFreeActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.receive_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.free_time_check)).isChecked());
        assertEquals("22:00-07:00", text(again, R.id.free_text));
    }
}
