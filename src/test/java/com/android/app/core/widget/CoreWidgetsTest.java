/*
 * Robolectric tests that drive two shared widgets through the app's own helpers rather than
 * through their constructors alone. The city picker is opened by UIDialogUtil.showLocationDialog,
 * its WheelView2 wheels are turned, and OK hands the callback one "province@city@district" string.
 * The TagView is filled by AppUtil, its child views are clicked, and the click and delete
 * listeners record each event with the tag's position at that moment.
 */
package com.android.app.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.core.widget.tagview.OnTagClickListener;
import com.android.app.core.widget.tagview.OnTagDeleteListener;
import com.android.app.core.widget.tagview.Tag;
import com.android.app.core.widget.tagview.TagView;
import com.android.app.core.widget.wheel2.WheelView2;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The core widgets the profile screens rest on: the city picker and the tag view. */
@RunWith(RobolectricTestRunner.class)
public class CoreWidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theCityPickerCascadesFromTheShippedData() {
        // A one-element array, because the anonymous callback can only capture a final local; it
        // writes the picked string here.
        final String[] picked = new String[1];
        UIDialogUtil.showLocationDialog(activity, new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object o) {
                picked[0] = (String) o;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView2) dialog.findViewById(R.id.id_city)).setCurrentItem(1);
        // Only the OK click delivers the result: first province, its second city (index 1), and
        // that city's first district.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("广东省@深圳市@福田区", picked[0]);

        // Here the city wheel is turned before the province wheel, so the assertion below shows
        // the province change resetting the city.
        UIDialogUtil.showLocationDialog(activity, new UIDialogUtil.DialogCallback() {
            @Override
            public void call(View view, Object o) {
                picked[0] = (String) o;
            }
        });
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView2) dialog.findViewById(R.id.id_city)).setCurrentItem(1);
        // a new province starts again at its first city
        ((WheelView2) dialog.findViewById(R.id.id_province)).setCurrentItem(1);
        dialog.findViewById(R.id.ok).performClick();
        // The second province comes back with its first city and first district, even though the
        // city wheel was set to 1 before.
        assertEquals("浙江省@杭州市@上城区", picked[0]);
    }

    @Test
    public void tagsAreClickedAndDeletedByPosition() {
        TagView tagView = new TagView(activity);
        final List<String> events = new ArrayList<>();
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                events.add("click " + tag.text + " " + position);
            }
        });
        tagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(Tag tag, int position) {
                events.add("delete " + tag.text + " " + position);
            }
        });
        // Each tag gets a delete control; the clicks below assume each tag view is a ViewGroup
        // whose second child is that control.
        for (String text : new String[]{"music", "travel", "films"}) {
            AppUtil.addNewTagWidthStyleCandelete(activity, tagView, text);
        }

        ((ViewGroup) tagView.getChildAt(0)).getChildAt(1).performClick();   // × on "music"
        // After "music" is gone the children shift down, so "films", added third at index 2, is
        // now at index 1.
        tagView.getChildAt(1).performClick();                                // "films", now second
        assertEquals(2, tagView.getChildCount());
        // Positions are the ones at event time: music was at 0 when deleted, and films was at 1
        // when clicked.
        assertEquals("[delete music 0, click films 1]", events.toString());

        List<String> others = new ArrayList<>();
        others.add("sports");
        AppUtil.addTags(activity, tagView, others);
        // A single child shows that addTags replaces the two remaining tags rather than adding to
        // them.
        assertEquals(1, tagView.getChildCount());
    }
}
