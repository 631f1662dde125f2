/*
 * Robolectric tests of GridTabActivity, each run as a freshly registered app user. One test clicks
 * every tab button and checks that exactly one fragment of the matching class is visible, then
 * posts UnReadMessageEvents on the default EventBus and watches the badge appear and go. The other
 * opens the order tab, follows its buttons into OrderActivity and checks that the intent's
 * OrderActivity.FLAG picks the fragment hosted in R.id.content. It then changes the current user's
 * is_vip value and builds a new activity, which shows the host's variant of the tab.
 */
package com.brilatra.app.chatmaster.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.order.OrderActivity;
import com.brilatra.app.chatmaster.event.UnReadMessageEvent;
import com.brilatra.app.chatmaster.fragment.ContactFragment;
import com.brilatra.app.chatmaster.fragment.FoundFragment;
import com.brilatra.app.chatmaster.fragment.FoundTabTest;
import com.brilatra.app.chatmaster.fragment.MeFragment;
import com.brilatra.app.chatmaster.fragment.MessageFragment;
import com.brilatra.app.chatmaster.fragment.order.AuthOrderCreateFragment;
import com.brilatra.app.chatmaster.fragment.order.AuthOrderServiceFragment;
import com.brilatra.app.chatmaster.fragment.order.HistoryOrderDetailFragment;
import com.brilatra.app.chatmaster.fragment.order.HistoryOrderListFragment;
import com.brilatra.app.chatmaster.fragment.order.OrderServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tabs and the unread badge; the order tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {


    /**
     * OtherUser.appUser registers through the splash and profile screens, so every test starts
     * signed in as a new user with its own account on the backend.
     */
    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Tab");
    }

    @Test
    public void tabsSwitchAndTheBadgeCountsUnread() {
        // Final because the badge conditions below read it from anonymous classes.
        final GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        // Parallel to ids: clicking ids[i] must leave exactly one visible fragment, of class
        // shown[i].
        Class<?>[] shown = {MessageFragment.class, ContactFragment.class, FoundFragment.class, MeFragment.class,
                OrderServiceFragment.class};
        int[] ids = {R.id.tab_message, R.id.tab_contact, R.id.tab_found, R.id.tab_me, R.id.tab_order};
        // Walking backwards from the order tab means each click moves away from the tab the
        // previous click chose.
        for (int i = ids.length - 1; i >= 0; i--) {
            tabs.findViewById(ids[i]).performClick();
            // The condition holds at once; the call is there to let the click's pending
            // main-thread work run before fragments are counted.
            Backend.idleUntil("tab " + i, new Backend.Condition() {
                @Override
                public boolean holds() {
                    return true;
                }
            });
            // Counting every visible fragment, not just finding the expected one, also catches a
            // switch that fails to hide the tab shown before.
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
        // A fresh user starts with no unread messages, so the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());
        EventBus.getDefault().post(new UnReadMessageEvent(3));
        // The activity reacts to the event on the main looper, so the test waits for visibility
        // instead of checking right after post.
        Backend.idleUntil("the badge", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.unread_count).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3", badge.getText().toString());
        // A count of 0 must hide the badge again, not show "0".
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

    /** The order tab's fragment, shown. */
    private static View orderTab(GridTabActivity tabs) {
        // The user's order fragment and the host's are both found under the tag "order"; idle lets
        // the click's work run first.
        tabs.findViewById(R.id.tab_order).performClick();
        Backend.idle();
        return tabs.getSupportFragmentManager().findFragmentByTag("order").getView();
    }

    /** The order screen the activity opened: it must carry the flag; answers the fragment it hosts. */
    private static Fragment orderScreen(Activity from, int flag) {
        // getIntExtra defaults to 0, so an intent without the flag fails this check for any
        // nonzero expected flag.
        Intent intent = SignInTest.started(from, OrderActivity.class);
        assertEquals(flag, intent.getIntExtra(OrderActivity.FLAG, 0));
        // The activity is built from the very intent the tab started, so the fragment in
        // R.id.content is the one the flag selects.
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theOrderTabOpensTheHistoryAnOrderAndForAVerifiedHostCreate() throws Exception {
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        // "more" on the order tab opens the order history.
        orderTab(tabs).findViewById(R.id.more).performClick();
        Fragment history = orderScreen(tabs, OrderActivity.HISTORY);
        assertTrue(history instanceof HistoryOrderListFragment);
        RecyclerView rows = (RecyclerView) history.getView().findViewById(R.id.recycler_view);
        // Lets the history load before its rows are counted.
        Backend.idle();
        // a pull to refresh loads the history again in place of the rows shown, and stops spinning
        int shown = rows.getAdapter().getItemCount();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) history.getView().findViewById(R.id.swipe_refresh);
        // Set refreshing by hand first, so the isRefreshing check below proves the reload turned
        // it off.
        pull.setRefreshing(true);
        FoundTabTest.pullToRefresh(pull);
        Backend.idle();
        assertFalse(pull.isRefreshing());
        // Same count as before the pull: the reload replaced the rows instead of appending them.
        assertEquals(shown, rows.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null with no rows, so this step needs the new
        // user's history to show at least one row.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(orderScreen(history.getActivity(), OrderActivity.HISTORY_DETAIL) instanceof HistoryOrderDetailFragment);

        // a verified host gets the host's order tab, which also creates orders
        UserConstant.getCurrentUserInfo().setIs_vip(-1);
        // A new GridTabActivity is built after the change, so its tab is set up with the changed
        // user info.
        tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        View hostTab = orderTab(tabs);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("order") instanceof AuthOrderServiceFragment);
        // left_text on the host tab opens order creation, checked by its flag and fragment.
        hostTab.findViewById(R.id.left_text).performClick();
        assertTrue(orderScreen(tabs, OrderActivity.AUTH_CREATE_ORDER) instanceof AuthOrderCreateFragment);
    }
}
