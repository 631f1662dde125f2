/*
 * Signs in a user named Mia against a started backend, then opens the tab screen and switches to
 * the Me tab. It checks that MeFragment's name view and app-code view match the signed-in user.
 * The database helper is closed before and after each test, so connections are not carried from
 * one test to the next.
 */
package com.brilatra.app.chatmaster.fragment;

import android.support.v4.app.Fragment;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.db.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The Me tab shows the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void signedIn() throws Exception {
        Backend.start();
        // Closing before the sign-in drops any connections an earlier test left open.
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
        OtherUser.appUser("Mia");
    }

    @After
    public void close() {
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
    }

    @Test
    public void theMeTabShowsTheSignedInUsersNicknameAndId() {
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_me).performClick();
        Backend.idle();
        // Scans all the fragments and keeps the last MeFragment; if none was added, me stays null
        // and the first assertion throws a NullPointerException.
        MeFragment me = null;
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                me = (MeFragment) fragment;
            }
        }
        assertEquals("Mia", me.nameText.getText().toString());
        long id = UserConstant.getCurrentUserInfo().getId();
        // The code line must equal the appcode_is string formatted with the user's id as text.
        assertEquals(tabs.getString(R.string.appcode_is, String.valueOf(id)), me.appCode.getText().toString());
    }
}
