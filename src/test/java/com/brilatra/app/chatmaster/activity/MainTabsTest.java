package com.brilatra.app.chatmaster.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.event.UnReadMessageEvent;
import com.brilatra.app.chatmaster.fragment.ContactFragment;
import com.brilatra.app.chatmaster.fragment.FoundFragment;
import com.brilatra.app.chatmaster.fragment.MeFragment;
import com.brilatra.app.chatmaster.fragment.MessageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2: the four tabs and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {


    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Tab");
    }

    @Test
    public void tabsSwitchAndTheBadgeCountsUnread() {
        final GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        Class<?>[] shown = {MessageFragment.class, ContactFragment.class, FoundFragment.class, MeFragment.class};
        int[] ids = {R.id.tab_message, R.id.tab_contact, R.id.tab_found, R.id.tab_me};
        for (int i = ids.length - 1; i >= 0; i--) {
            tabs.findViewById(ids[i]).performClick();
            Backend.idleUntil("tab " + i, new Backend.Condition() {
                @Override
                public boolean holds() {
                    return true;
                }
            });
            int visible = 0;
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    visible++;
                    assertEquals(shown[i], fragment.getClass());
                }
            }
            assertEquals(1, visible);
        }

        TextView badge = (TextView) tabs.findViewById(R.id.unread_count);
        assertEquals(View.GONE, badge.getVisibility());
        EventBus.getDefault().post(new UnReadMessageEvent(3));
        Backend.idleUntil("the badge", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.unread_count).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3", badge.getText().toString());
        EventBus.getDefault().post(new UnReadMessageEvent(0));
        Backend.idleUntil("the badge to go", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.unread_count).getVisibility() == View.GONE;
            }
        });
        tabs.finish();
        assertTrue(tabs.isFinishing());
    }
}
