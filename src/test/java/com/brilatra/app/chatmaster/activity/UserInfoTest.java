/*
 * Drives the other-user profile screen end to end under Robolectric, against the backend reached
 * through the Backend and OtherUser helpers. Before each test the app is signed in as "Me" and
 * recorded toasts are cleared. Peers are then registered and filled in through server calls, and
 * their profile is opened either by tapping their row in the Found tab or by id through
 * ActivityHelper. Loading is asynchronous, so every check that depends on the server first waits
 * with Backend.idleUntil on a condition read from the views or toasts. Outcomes are checked in the
 * local FavoriteManager and BlackListManager and in the lists the server returns.
 */
package com.brilatra.app.chatmaster.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.core.widget.tagview.TagView;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.fragment.FoundFragment;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile, reached from the Found tab: photos, voice intro, follow, report, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Me");
        // waitForToast accepts any non-null latest toast, so a toast left over from an earlier
        // test would satisfy it at once without this reset.
        ShadowToast.reset();
    }

    /**
     * Encodes a 40x40 bitmap filled with one ARGB colour as PNG bytes; the quality argument has no
     * effect on the lossless PNG format, and different colours give different uploads.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; returns
     * null when none matches. The loop re-checks instanceof, so a leaf view ends it at once.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(UserInFoActivity activity, int id) {
        // Throws if the id is missing or is not a TextView, which makes a wrong id fail loudly
        // inside a wait condition.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A peer of the gender the Found tab shows, with photos, tags and a voice intro. */
    private static OtherUser peer(String nick) throws Exception {
        OtherUser peer = OtherUser.register(nick);
        String photo1 = peer.upload(png(0xFFFF0000), "image/png");
        String photo2 = peer.upload(png(0xFF00FF00), "image/png");
        String voice = peer.upload(new byte[]{1, 2, 3, 4}, "audio/mp4");
        // Gender is 1 minus the signed-in user's, so 0 becomes 1 and 1 becomes 0: the opposite
        // gender, which is what the Found tab lists. The two photo URLs, two tags and a voice of
        // time 7 are what the profile test later counts and shows as 7".
        peer.call("/v1/user/complete", "gender", "" + (1 - UserConstant.getCurrentUserInfo().getGender()),
                "avatar", photo1, "photo", "[\"" + photo1 + "\",\"" + photo2 + "\"]", "tags", "[\"旅行\",\"音乐\"]",
                "voices", "[{\"url\":\"" + voice + "\",\"time\":7}]", "slogan", "hello");
        return peer;
    }

    /** Taps the peer's row in the Found tab's list and opens the profile it starts. */
    static UserInFoActivity openFromFoundTab(final String nick) {
        final GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_found).performClick();
        // A one-element array lets the anonymous Condition store the row it finds, since captured
        // locals must be final.
        final View[] row = new View[1];
        Backend.idleUntil(nick + " in the Found list", new Backend.Condition() {
            @Override
            public boolean holds() {
                for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                    if (f instanceof FoundFragment) {
                        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
                        // Robolectric does no real layout pass, and a RecyclerView creates no
                        // child rows until it is measured and laid out at a screen size; without
                        // this, withText never finds the nick.
                        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                        list.layout(0, 0, 1080, 1920);
                        // Climbs from the matching TextView up through its parents; the last view
                        // set before reaching the list itself is the list's direct child, which is
                        // the clickable row.
                        for (View v = withText(list, nick); v != null && v != list; v = (View) v.getParent()) {
                            row[0] = v;
                        }
                    }
                }
                return row[0] != null;
            }
        });
        // The click starts the profile. SignInTest.started supplies the Intent that the tabs
        // activity started, and the profile activity is built from it.
        row[0].performClick();
        final UserInFoActivity info = Robolectric.buildActivity(UserInFoActivity.class,
                SignInTest.started(tabs, UserInFoActivity.class)).setup().get();
        Backend.idleUntil("the profile", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The nick appears only once the profile has loaded from the server, so this marks
                // the end of loading.
                return nick.equals(text(info, R.id.nick_name));
            }
        });
        return info;
    }

    private static void waitForToast(String text) {
        Backend.idleUntil("the toast " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                // Waits for any toast, then asserts its exact text, so a different toast fails at
                // once instead of being skipped.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * Fetches path as the app user and returns the "id" of each object in the array named field,
     * in server order. Comparing its toString with "[id]" therefore asserts exactly one entry.
     */
    private static ArrayList<Long> serverList(String path, String field) throws Exception {
        JsonArray users = OtherUser.asApp(path).getAsJsonArray(field);
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            ids.add(users.get(i).getAsJsonObject().get("id").getAsLong());
        }
        return ids;
    }

    @Test
    public void anotherUsersProfileFollowsReportsAndBlacklists() throws Exception {
        OtherUser peer = peer("Yun");
        final UserInFoActivity info = openFromFoundTab("Yun");
        assertEquals("hello", text(info, R.id.my_slogan));
        assertEquals(2, ((TagView) info.findViewById(R.id.tag_group)).getChildCount());
        // The voice entry's time 7 is rendered with a trailing inch mark.
        assertEquals("7\"", text(info, R.id.voice_text));
        Toolbar toolbar = (Toolbar) info.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.report) != null);

        // the second photo opens the viewer on it
        GridView photos = (GridView) info.findViewById(R.id.my_grid_view);
        assertEquals(2, photos.getAdapter().getCount());
        // Builds the second grid cell fresh from the adapter (position 1) and clicks its image,
        // which should start the photo viewer on that photo.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.image_view).performClick();
        Intent viewer = shadowOf(info).getNextStartedActivity();
        ViewPhotosActivity photosScreen = Robolectric.buildActivity(ViewPhotosActivity.class, viewer).setup().get();
        // Second photo of two, shown as position/total.
        assertEquals("2/2", ((TextView) photosScreen.findViewById(R.id.photo_num)).getText().toString());

        // the voice intro is fetched from the CDN and plays
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(7000, 0);
            }
        });
        info.findViewById(R.id.voice_play).performClick();
        Backend.idleUntil("the voice intro playing", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The playing state is detected by an AnimationDrawable set on the voice state
                // icon.
                return ((ImageView) info.findViewById(R.id.voice_state)).getDrawable() instanceof AnimationDrawable;
            }
        });

        // follow: the third action
        GridView actions = (GridView) info.findViewById(R.id.bottom_grid);
        // Position 2 is the third action; the clicked view is null and the row id 0, so only the
        // position matters.
        actions.performItemClick(null, 2, 0);
        waitForToast("Followed");
        assertTrue(FavoriteManager.isFollow(peer.id));
        assertEquals("[" + peer.id + "]", serverList("/v1/relation/get_follow", "follow").toString());

        toolbar.getMenu().performIdentifierAction(R.id.report, 0);
        waitForToast("Report submitted");

        toolbar.getMenu().performIdentifierAction(R.id.black, 0);
        waitForToast("Added to blacklist");
        assertTrue(BlackListManager.isBlack(peer.id));
        // Blacklisting also drops the local follow added above.
        assertFalse(FavoriteManager.isFollow(peer.id));
        assertEquals("[" + peer.id + "]", serverList("/v1/relation/get_blacklist", "blacklist").toString());
    }

    /** Opens a profile by id, as the chat, contacts and notices do. */
    private static UserInFoActivity openById(long id) {
        // Starts the profile the way other screens do and returns without waiting; callers pass
        // the result to loaded.
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        ActivityHelper.toUserInfoActivity(tabs, id);
        return Robolectric.buildActivity(UserInFoActivity.class, SignInTest.started(tabs, UserInFoActivity.class)).setup().get();
    }

    private static UserInFoActivity loaded(final UserInFoActivity info, final String nick) {
        Backend.idleUntil("the profile of " + nick, new Backend.Condition() {
            @Override
            public boolean holds() {
                return nick.equals(text(info, R.id.nick_name));
            }
        });
        return info;
    }

    @Test
    public void followingAgainUnfollows() throws Exception {
        // The first tap follows and the second, on the same position, unfollows. Locally, on the
        // server and in the action's label, the state ends as it began.
        OtherUser peer = peer("Lan");
        UserInFoActivity info = loaded(openById(peer.id), "Lan");
        GridView actions = (GridView) info.findViewById(R.id.bottom_grid);
        actions.performItemClick(null, 2, 0);
        waitForToast("Followed");
        actions.performItemClick(null, 2, 0);
        waitForToast("Unfollowed");
        assertFalse(FavoriteManager.isFollow(peer.id));
        assertTrue(serverList("/v1/relation/get_follow", "follow").isEmpty());
        TextView label = (TextView) actions.getAdapter().getView(2, null, actions).findViewById(R.id.bottom_item_text);
        assertEquals("Follow", label.getText().toString());
    }

    @Test
    public void whoBlacklistedMeCannotBeFollowed() throws Exception {
        OtherUser peer = peer("Hui");
        // The peer blacklists the signed-in user before the profile opens, so the follow tap must
        // be refused with a toast, leaving nothing stored locally or on the server.
        peer.call("/v1/relation/add_blacklist", "add_user_id", "" + UserConstant.getCurrentUserInfo().getId());
        UserInFoActivity info = loaded(openById(peer.id), "Hui");
        ((GridView) info.findViewById(R.id.bottom_grid)).performItemClick(null, 2, 0);
        waitForToast("This account has been blacklisted");
        assertFalse(FavoriteManager.isFollow(peer.id));
        assertTrue(serverList("/v1/relation/get_follow", "follow").isEmpty());
    }

    @Test
    public void anUnknownUserShowsNoData() {
        // No user is registered with this id, so loading ends with the empty view, the loading
        // view hidden and the nick left blank.
        final UserInFoActivity info = openById(999999);
        Backend.idleUntil("the empty view", new Backend.Condition() {
            @Override
            public boolean holds() {
                return info.findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, info.findViewById(R.id.isloading).getVisibility());
        assertEquals("", text(info, R.id.nick_name));
    }

    @Test
    public void myOwnProfileFromTheMeTabHasNoActionsAndTakesANewAvatar() throws Exception {
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_me).performClick();
        // Lets the Me tab load its content before its user_info view is tapped.
        Backend.idle();
        tabs.findViewById(R.id.user_info).performClick();
        final UserInFoActivity info = loaded(Robolectric.buildActivity(UserInFoActivity.class,
                SignInTest.started(tabs, UserInFoActivity.class)).setup().get(), "Me");
        // On one's own profile the action grid is hidden and the toolbar offers edit instead of
        // report.
        assertEquals(View.GONE, info.findViewById(R.id.bottom_grid).getVisibility());
        assertTrue(((Toolbar) info.findViewById(R.id.toolbar)).getMenu().findItem(R.id.edit) != null);

        // a long press on my avatar: a picture from the album, cropped, uploaded and saved
        final String before = UserConstant.getCurrentUserInfo().getAvatar();
        info.findViewById(R.id.head_image).performLongClick();
        // Item 1 of the long-press dialog is the album choice; the album's reply is faked below
        // with a file in the cache dir.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        File picture = new File(info.getCacheDir(), "new-avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png(0xFF0000FF));
        }
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the album result the activity asks for a crop. The test writes the cropped image
        // itself to the path in EXTRA_OUTPUT and answers OK with no data, so the activity must
        // read the picture from that file.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(png(0xFF0000FF));
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        Backend.idleUntil("the new avatar saved", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !before.equals(UserConstant.getCurrentUserInfo().getAvatar());
            }
        });
        // The new avatar stored locally must equal the one the server now holds for the account.
        assertEquals(UserConstant.getCurrentUserInfo().getAvatar(), OtherUser.mine().get("avatar").getAsString());
    }
}
