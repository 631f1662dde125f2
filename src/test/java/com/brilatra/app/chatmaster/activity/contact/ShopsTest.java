/*
 * Checks the shop screens reached from the Contact tab's shop list and from the Found tab's
 * community section, with one tabs screen built per test after the app user is set up. The
 * package-visible helpers work together: open builds a started screen from its intent, row forces
 * layout on a RecyclerView until the wanted position has a view, and text reads a TextView from
 * that view. photos waits for an album page fragment to have a view before counting its items.
 * foundTab limits lookups to the Found fragment's own view.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.UserInFoActivity;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.activity.person.CowBoyShopActivity;
import com.brilatra.app.chatmaster.fragment.FoundFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The shops, from the Contact tab and from the Found tab's community. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    /**
     * Built once per test; the tests tap its tab buttons and read the intents started from it.
     */
    private GridTabActivity tabs;

    @Before
    public void signedIn() throws Exception {
        // The app user is set up before the tabs are built, because the tabs open directly without
        // the splash.
        OtherUser.appUser("Guest");
        tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // SignInTest.started gives the intent that from started for the screen, so building from
        // it passes the extras the app set.
        return Robolectric.buildActivity(screen, SignInTest.started(from, screen)).setup().get();
    }

    /** The row at a position of a list on screen, laid out as the device would. */
    static View row(final RecyclerView list, final int position) {
        Backend.idleUntil("row " + position, new Backend.Condition() {
            @Override
            public boolean holds() {
                // Scrolling, measuring at a fixed 1080 by 1920 and laying out on every poll makes
                // the list bind the holder for that position. Without the layout, the lookup stays
                // null even after the data arrives.
                list.scrollToPosition(position);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // The wait returned only once this holder was found, so it is non-null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theShopListOpensAShopWithItsAlbumAndItsChat() {
        tabs.findViewById(R.id.tab_contact).performClick();
        // The Contact tab's view is created after the click, so the shop entry is polled for.
        Backend.idleUntil("the contact tab", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.shop_list_layout) != null;
            }
        });
        tabs.findViewById(R.id.shop_list_layout).performClick();
        CowBoyShopListActivity shops = open(tabs, CowBoyShopListActivity.class);
        RecyclerView list = (RecyclerView) shops.findViewById(R.id.recycler_view);
        // Waiting for the third row also waits for the list data to load, before the count is
        // checked.
        row(list, 2);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("牛仔小馆", text(first, R.id.name));
        first.findViewById(R.id.root).performClick();

        final CowBoyShopActivity shop = open(shops, CowBoyShopActivity.class);
        Backend.idleUntil("the shop", new Backend.Condition() {
            @Override
            public boolean holds() {
                return "牛仔小馆".equals(text(shop.getWindow().getDecorView(), R.id.nick_name));
            }
        });
        // The shop's app code, 1001, is also the user id the chat below opens.
        assertEquals("1001", text(shop.getWindow().getDecorView(), R.id.app_code));
        // ten photos: two album pages, eight and two
        ViewPager album = (ViewPager) shop.findViewById(R.id.view_pager_tribal_album);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) album.getAdapter();
        assertEquals(2, pages.getCount());
        // Ten photos fill page 0 with eight and page 1 with the remaining two.
        assertEquals(8, photos(pages.getItem(0)));
        assertEquals(2, photos(pages.getItem(1)));

        shop.findViewById(R.id.cowboyshop_chat).performClick();
        Intent chat = SignInTest.started(shop, AllMessageActivity.class);
        // The chat opens with the shop's id, 1001, as the peer.
        assertEquals(1001, chat.getLongExtra(AllMessageActivity.USERID, 0));
    }

    private static int photos(final Fragment page) {
        Backend.idleUntil("the album page", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Polls until the pager has created the page's view, which holds the photo list.
                return page.getView() != null;
            }
        });
        return ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** The Found tab's view (other tabs' rows may hold views with the same ids). */
    private View foundTab() {
        // Several fragments may hold views with the same ids, so only the Found fragment's view is
        // searched.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FoundFragment) {
                return fragment.getView();
            }
        }
        // Thrown when no Found fragment is attached, which fails the test at this point.
        throw new AssertionError("no Found tab");
    }

    @Test
    public void theCommunityTabShowsEachShopWithItsClerks() {
        OtherUser clerk = OtherUser.register("Clerk", 1);
        // The clerk joins shop 1003, the third shop in the community list.
        clerk.call("/v1/user/clerk_join", "shop_id", "1003");

        tabs.findViewById(R.id.tab_found).performClick();
        Backend.idleUntil("the found tab", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tabs.findViewById(R.id.community_title) != null;
            }
        });
        tabs.findViewById(R.id.community_title).performClick();
        Backend.idleUntil("the community", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Looked up inside the Found tab's content view; the wait ends once all three
                // shops are bound.
                RecyclerView shops = (RecyclerView) foundTab().findViewById(R.id.content).findViewById(R.id.recycler_view);
                return shops != null && shops.getAdapter().getItemCount() == 3;
            }
        });
        RecyclerView shops = (RecyclerView) foundTab().findViewById(R.id.content).findViewById(R.id.recycler_view);
        View third = row(shops, 2);
        assertEquals("星光驿站", text(third, R.id.name));
        RecyclerView clerks = (RecyclerView) third.findViewById(R.id.recycler_view);
        // The index of the strip's last clerk, the one who just joined.
        int last = clerks.getAdapter().getItemCount() - 1;
        // the clerk who joined last is the last of the strip, and opens their profile
        row(clerks, last).findViewById(R.id.head_image).performClick();
        Intent profile = SignInTest.started(tabs, UserInFoActivity.class);
        // Tapping the clerk opens their profile with their id.
        assertEquals(clerk.id, profile.getLongExtra(UserInFoActivity.USERID, 0));

        third.findViewById(R.id.root).performClick();
        Intent shop = SignInTest.started(tabs, CowBoyShopActivity.class);
        // Tapping the row opens the shop with its id, 1003.
        assertEquals(1003, shop.getLongExtra(CowBoyShopActivity.USER_ID, 0));
    }
}
