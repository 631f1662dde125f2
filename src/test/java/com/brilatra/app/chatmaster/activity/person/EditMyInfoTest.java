/*
 * Drives the profile editor the way a user reaches it: the tab screen's Me tab, the profile
 * screen, and its toolbar edit action. Each screen is built from the intent the previous one
 * started. Sub-editors for the nickname, tags, slogan and photo picking are started for a result.
 * The test builds or skips them and hands their results back with receiveResult. The main test
 * saves with the "more" button and then reads the server profile. The other tests cover four
 * rules: the last photo stays, leaving without saving changes nothing on the server, a blank
 * nickname is refused, and library tags are not repeated and stop at five.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.core.widget.tagview.TagView;
import com.android.app.core.widget.wheel2.WheelView2;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.UserInFoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile, from the Me tab through my profile's edit menu; saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditMyInfoTest {

    /**
     * Each test gets a fresh signed-in user named "Me", so the nickname editor starts from "Me".
     * Toasts are cleared so each assertion reads only its own toast.
     */
    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Me");
        ShadowToast.reset();
    }

    /** A tap; ButterKnife takes the next tap only once the main looper has idled. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Backend.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The editor as the user reaches it: the Me tab, my profile, its edit menu. */
    static EditMyInfoActivity openEditor() {
        // setup() takes the tab screen through create, start and resume, so its views exist before
        // the taps.
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        click(tabs, R.id.tab_me);
        click(tabs, R.id.user_info);
        // The profile screen is built from the intent the tab screen started, so it gets the same
        // extras the app passes.
        UserInFoActivity info = Robolectric.buildActivity(UserInFoActivity.class,
                SignInTest.started(tabs, UserInFoActivity.class)).setup().get();
        ((Toolbar) info.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        // The editor is built the same way, from the intent the profile screen's edit action
        // started.
        return Robolectric.buildActivity(EditMyInfoActivity.class,
                SignInTest.started(info, EditMyInfoActivity.class)).setup().get();
    }

    /** Taps a cell of the editor's photo grid (the last one is the add slot). */
    private static void tapPhoto(EditMyInfoActivity edit, int position) {
        RecyclerView photos = (RecyclerView) edit.findViewById(R.id.recycler_view);
        // Measures and lays out the grid at 1080 wide by up to 1920 tall. This creates the child
        // views that getChildAt reads by position.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        photos.layout(0, 0, 1080, 1920);
        // Position is the adapter index. With one photo, 0 is that photo and 1 is the add slot.
        photos.getChildAt(position).findViewById(R.id.image_view).performClick();
    }

    private static String tagText(TagView tags, int position) {
        // Each tag is a view group whose first child holds its text.
        return ((TextView) ((ViewGroup) tags.getChildAt(position)).getChildAt(0)).getText().toString();
    }

    private static void writePicture(File file, int color) throws Exception {
        // Creates the parent folder if needed, for example for the crop output path.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A solid colour fills the 60 by 60 bitmap, so the PNG has real content.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void editsNicknameTagsCityAndPhotosAndSavesThem() throws Exception {
        final EditMyInfoActivity edit = openEditor();

        click(edit, R.id.edit_nickname);
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        MyTagEditActivity nick = Robolectric.buildActivity(MyTagEditActivity.class, request).setup().get();
        // The nickname editor opens with the current nickname.
        assertEquals("Me", ((EditText) nick.findViewById(R.id.edit_text)).getText().toString());
        ((EditText) nick.findViewById(R.id.edit_text)).setText(" Mei ");
        // Back returns the edited text. The check for "Mei" below shows that " Mei " is trimmed.
        click(nick, R.id.back);
        // Robolectric does not pass results between separately built activities, so the nickname
        // result is handed to the editor here.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        Backend.idle();
        assertEquals("Mei", text(edit, R.id.nick_name));

        // a tag from the server's library and one of my own
        click(edit, R.id.edit_tags);
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        final MyTagActivity tags = Robolectric.buildActivity(MyTagActivity.class, request).setup().get();
        final TagView library = (TagView) tags.findViewById(R.id.frame_layout).findViewById(R.id.tag_view);
        // The tag library loads from the server, so tapping before it has children would find
        // nothing.
        Backend.idleUntil("the tag library", new Backend.Condition() {
            @Override
            public boolean holds() {
                return library.getChildCount() > 0;
            }
        });
        // Picks the first library tag. tagText later reads its text to compare with the saved
        // tags.
        library.getChildAt(0).performClick();
        EditText own = (EditText) tags.findViewById(R.id.edit_tag);
        own.setText("hiking");
        // The done action adds the typed text as a further tag.
        own.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(tags, R.id.next);
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        // One library tag plus "hiking" gives two tags on the editor.
        assertEquals(2, ((TagView) edit.findViewById(R.id.tags)).getChildCount());

        // the city wheel
        click(edit, R.id.edit_location);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView2) wheel.findViewById(R.id.id_city)).setCurrentItem(1);
        // Choosing the wheel's second city gives the location text checked next. The save stores
        // it as a separate province and city.
        wheel.findViewById(R.id.ok).performClick();
        // The displayed text ends with a space after the city.
        assertEquals("广东省 深圳市 ", text(edit, R.id.location));

        // a second photo: the add slot, the album, the crop, the upload
        tapPhoto(edit, 1);
        // Item 3 of the photo dialog opens the album for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(3);
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The album answer is a file URI to a picture written into the cache.
        File picture = new File(edit.getCacheDir(), "album.png");
        writePicture(picture, 0xFF336699);
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the album picture starts a crop request. Its output path comes from
        // MediaStore.EXTRA_OUTPUT.
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The test writes the crop output file itself, so the crop result can carry null data.
        writePicture(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFF336699);
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        final RecyclerView photos = (RecyclerView) edit.findViewById(R.id.recycler_view);
        Backend.idleUntil("the photo upload", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Three items: the original photo, the uploaded one, and the add slot.
                return photos.getAdapter().getItemCount() == 3;
            }
        });

        // The "more" button saves, and the editor closes once the save has finished.
        click(edit, R.id.more);
        Backend.idleUntil("the save", new Backend.Condition() {
            @Override
            public boolean holds() {
                return edit.isFinishing();
            }
        });
        JsonObject saved = OtherUser.mine();
        assertEquals("Mei", saved.get("nick_name").getAsString());
        assertEquals("广东省", saved.get("province").getAsString());
        assertEquals("深圳市", saved.get("city").getAsString());
        // Tags are saved in the order they were added: the library tag, then the typed one.
        assertEquals("[\"" + tagText(library, 0) + "\",\"hiking\"]", saved.get("tags").toString());
        // Two photos are saved; the add slot is not one of them.
        assertEquals(2, saved.getAsJsonArray("photo").size());
        // The locally held current user gets the new nickname too.
        assertEquals("Mei", UserConstant.getCurrentUserInfo().getNick_name());
    }

    @Test
    public void theOnlyPhotoIsKept() {
        EditMyInfoActivity edit = openEditor();
        tapPhoto(edit, 0);
        // Item 1 of the photo dialog would remove the photo. With only one photo, it is refused.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertEquals("Keep at least one photo", ShadowToast.getTextOfLatestToast());
        // Still two items: the one photo and the add slot.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void leavingWithoutSavingKeepsTheServerCopy() throws Exception {
        EditMyInfoActivity edit = openEditor();
        click(edit, R.id.edit_slogan);
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The slogan editor is skipped. Its "data" extra is delivered directly and only changes
        // what the screen shows.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", "not kept"));
        Backend.idle();
        assertEquals("not kept", text(edit, R.id.slogan));

        click(edit, R.id.back);
        // Back with unsaved changes asks first, and yes stays in the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();   // keep editing
        assertFalse(edit.isFinishing());
        // The second back shows the dialog again, and cancel closes the editor without saving.
        click(edit, R.id.back);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // leave
        assertTrue(edit.isFinishing());
        // The server profile has no slogan, so nothing was saved.
        assertFalse(OtherUser.mine().has("slogan"));
    }

    @Test
    public void aNicknameCannotBeEmpty() {
        // Built directly with the name type and the current nickname, with no parent screen.
        MyTagEditActivity nick = Robolectric.buildActivity(MyTagEditActivity.class,
                new Intent().putExtra(MyTagEditActivity.TYPE, MyTagEditActivity.NAME).putExtra(MyTagEditActivity.TAG, "Me"))
                .setup().get();
        ((EditText) nick.findViewById(R.id.edit_text)).setText("   ");
        // Spaces alone count as empty, so back shows a toast and the screen stays open.
        click(nick, R.id.back);
        assertEquals("The nickname cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
    }

    @Test
    public void libraryTagsDoNotRepeatAndStopAtFive() {
        ArrayList<String> mine = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // Starts with three tags of the user's own, so two library tags reach the limit of five.
        final MyTagActivity tags = Robolectric.buildActivity(MyTagActivity.class,
                new Intent().putStringArrayListExtra("tags", mine)).setup().get();
        final TagView library = (TagView) tags.findViewById(R.id.frame_layout).findViewById(R.id.tag_view);
        Backend.idleUntil("the tag library", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Waits for more than three library tags, so positions 0 to 2 all exist.
                return library.getChildCount() > 3;
            }
        });
        library.getChildAt(0).performClick();
        // A second tap on the same tag adds nothing and shows the duplicate toast.
        library.getChildAt(0).performClick();
        assertEquals("This tag already exists", ShadowToast.getTextOfLatestToast());
        library.getChildAt(1).performClick();
        // This would be a sixth tag, so the result leaves it out.
        library.getChildAt(2).performClick();
        click(tags, R.id.next);
        ArrayList<String> result = shadowOf(tags).getResultIntent().getStringArrayListExtra("tags");
        assertEquals(Arrays.asList("a", "b", "c", tagText(library, 0), tagText(library, 1)), result);
        // Five tags are shown, the same count as in the result.
        assertEquals(5, ((TagView) tags.findViewById(R.id.tag_view)).getChildCount());
    }
}
