/*
 * Robolectric tests of the Found tab: discovery's paged list with banners, refresh and sex filter,
 * recommend groups that open a user list, a recommend row's player callbacks, and user search.
 * Users registered by earlier tests can stay listed, so the helpers count what the server lists
 * instead of assuming totals. openFoundTab stores the fragment in the found field, which child and
 * the tests read, so it must run first. rows binds every adapter position into a fresh holder to
 * read the text a user would see.
 */
package com.brilatra.app.chatmaster.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.UserInFoActivity;
import com.brilatra.app.chatmaster.activity.UserListActivity;
import com.brilatra.app.chatmaster.activity.contact.SearchUserActivity;
import com.brilatra.app.chatmaster.adapter.DiscoveryRecyclerAdapter;
import com.brilatra.app.chatmaster.adapter.RecommendItemRecyclerAdapter;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.model.VoiceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Found tab finds other people: discovery (banners, paging, refresh, filter), recommend, search. */
@RunWith(RobolectricTestRunner.class)
public class FoundTabTest {

    /**
     * Set by openFoundTab and read by child and the tests; it is null until then.
     */
    private FoundFragment found;

    /** A new man (gender 0 on the profile screen), so discovery shows women first. */
    @Before
    public void signedIn() throws Exception {
        // Starts the backend and closes any open helper connections before signing in, so the
        // sign-in opens the database anew.
        Backend.start();
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
        OtherUser.appUser("Finder");
    }

    @After
    public void close() {
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * 100 ms of main-looper time lets posted UI work, such as fragment transactions and scroll
     * callbacks, run; backend replies are waited for with idleUntil instead.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens the tab host, switches to Found and takes the FoundFragment from the support fragment
     * manager; if several match, the last one wins.
     */
    private FoundFragment openFoundTab() {
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_found).performClick();
        settle();
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FoundFragment) {
                found = (FoundFragment) fragment;
            }
        }
        return found;
    }

    /**
     * Finds a child fragment of Found by type and fails the test with an AssertionError naming the
     * type when none is attached.
     */
    private <T extends Fragment> T child(Class<T> type) {
        for (Fragment fragment : found.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Static, so names stay unique across the tests in this class even though earlier users stay
     * registered.
     */
    private static int girlNames = 0;

    /** Registers n women, each with a name of her own; returns the names, newest first. */
    private static List<String> girls(int n) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each new name is inserted at the front, so the list ends newest first, the order
            // discovery is expected to show.
            names.add(0, OtherUser.register("Girl " + ++girlNames, 1).nickName);
        }
        return names;
    }

    /** How many women user/list has for the signed-in user. */
    private static int listedGirls() {
        // A count of 100000 puts every woman on one page, so the size is the full total, including
        // women from earlier tests.
        return OtherUser.asApp("/v1/user/list", "sex", "1", "page", "1", "count", "100000").getAsJsonArray("users").size();
    }

    /** The text of the view textId in every row of the list, as the adapter binds them. */
    private static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a throwaway FrameLayout parent and the adapter's own view type for its
            // position. Rows whose view lacks textId, such as the banner header, are skipped, so
            // the size counts only user rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View text = holder.itemView.findViewById(textId);
            if (text instanceof TextView) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    private static void waitForRows(final RecyclerView list, final int textId, final int rows) {
        Backend.idleUntil(rows + " rows", new Backend.Condition() {
            @Override
            public boolean holds() {
                // All rows are bound again on each check, so the wait holds until there are
                // exactly that many user rows; more rows than expected also keep it waiting.
                return rows(list, textId).size() == rows;
            }
        });
    }

    /** Scrolls to the last row, which asks for the next page. */
    /** What the user's pull does: the layout's own refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // the same listener a real pull triggers, without simulating touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void scrollToEnd(RecyclerView list) {
        settle(); // first the page's own message, which scrolls a first page back to the top
        // Scrolling to the last adapter position is what asks for the next page; the settle that
        // follows lets that scroll's callbacks run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    @Test
    public void discoveryListsOtherUsersUnderTheBannersAndPagesToTheEnd() {
        // 21 women make at least two pages of 20. If the server's total is a multiple of 20, a
        // full last page would not end the list, so one more woman is added to make it short: for
        // example 40 becomes 41, in pages of 20, 20 and 1.
        List<String> mine = girls(21);
        if (listedGirls() % 20 == 0) {
            mine.addAll(0, girls(1)); // a short last page then ends the list
        }
        int listed = listedGirls();

        openFoundTab();
        final DiscoveryFragment discovery = child(DiscoveryFragment.class);
        RecyclerView list = discovery.recyclerView;
        // The first page holds 20 user rows. The banners arrive separately, so the test waits for
        // the header view type at position 0 before reading names.
        waitForRows(list, R.id.nick_name_discover, 20);
        Backend.idleUntil("the banners", new Backend.Condition() {
            @Override
            public boolean holds() {
                return discovery.recyclerAdapter.getItemViewType(0) == DiscoveryRecyclerAdapter.HEADER;
            }
        });
        List<String> names = rows(list, R.id.nick_name_discover);
        // The newest woman registered here is first, because discovery lists newest first.
        assertEquals(mine.get(0), names.get(0));

        // each scroll to the end brings one more page until a short page ends the list
        int pages = 1;
        while (rows(list, R.id.nick_name_discover).size() < listed) {
            scrollToEnd(list);
            // After page k the expected count is min(listed, 20k); with 41 listed, the waits are
            // for 40 and then 41, which ends the loop.
            waitForRows(list, R.id.nick_name_discover, Math.min(listed, ++pages * 20));
        }
        assertTrue(pages >= 2);
        // the pages neither repeat nor skip anybody
        names = rows(list, R.id.nick_name_discover);
        assertEquals(listed, names.size());
        for (String name : mine) {
            // The message argument names any woman who is missing or listed twice.
            assertEquals(name, 1, Collections.frequency(names, name));
        }

        // at the end, no further page is asked for (each request shows the "loading" toast)
        ShadowToast.reset();
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(listed, rows(list, R.id.nick_name_discover).size());
    }

    @Test
    public void pullToRefreshStartsAgainAtTheFirstPageWithNewcomersOnTop() throws Exception {
        girls(21);
        openFoundTab();
        DiscoveryFragment discovery = child(DiscoveryFragment.class);
        RecyclerView list = discovery.recyclerView;
        waitForRows(list, R.id.nick_name_discover, 20);
        scrollToEnd(list);
        // The min with listedGirls keeps the wait at the total when fewer than 40 women are
        // listed.
        waitForRows(list, R.id.nick_name_discover, Math.min(40, listedGirls()));

        // The newcomer registers after two pages have loaded; the refresh must drop back to 20
        // rows with her first and stop the spinner.
        OtherUser.register("Newcomer", 1);
        pullToRefresh(discovery.swipeRefreshLayout);
        waitForRows(list, R.id.nick_name_discover, 20);
        assertEquals("Newcomer", rows(list, R.id.nick_name_discover).get(0));
        assertFalse(discovery.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void theSexFilterShowsOnlyThatSex() {
        OtherUser.register("Boy", 0);
        String girl = girls(1).get(0);
        openFoundTab();
        final RecyclerView list = child(DiscoveryFragment.class).recyclerView;
        // Unfiltered, the newest woman is on top. After boys only is chosen, the label shows the
        // only-boy string, Boy comes first and no Girl name remains.
        firstRow(list, girl);

        found.sortView.performClick();
        found.popupWindow.getContentView().findViewById(R.id.boy).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.only_boy), found.sortView.getText().toString());
        firstRow(list, "Boy");
        for (String name : rows(list, R.id.nick_name_discover)) {
            assertFalse(name, name.startsWith("Girl"));
        }
    }

    /**
     * Waits until the list is non-empty and its first user row shows the given name.
     */
    private static void firstRow(final RecyclerView list, final String name) {
        Backend.idleUntil(name + " on top", new Backend.Condition() {
            @Override
            public boolean holds() {
                List<String> names = rows(list, R.id.nick_name_discover);
                return !names.isEmpty() && names.get(0).equals(name);
            }
        });
    }

    @Test
    public void aRecommendedGroupOpensItsUsersInTheUserList() {
        List<String> newest = girls(3);
        openFoundTab();
        // Tapping the recommend title switches Found's child to RecommendFragment, whose groups
        // then load from the backend.
        found.reTitle.performClick();
        settle();
        final RecyclerView groups = (RecyclerView) child(RecommendFragment.class).getView().findViewById(R.id.recycler_view);
        Backend.idleUntil("the groups", new Backend.Condition() {
            @Override
            public boolean holds() {
                return groups.getAdapter().getItemCount() > 0;
            }
        });
        // "potential eruption" holds the newest users
        String title = RuntimeEnvironment.getApplication().getString(R.string.potential_eruption);
        View group = null;
        // Groups are scrolled into view one by one because findViewHolderForAdapterPosition
        // returns a holder only once its row is laid out. The loop stops at the group titled with
        // the potential-eruption string; if none matches, group stays null and the click below
        // throws.
        for (int i = 0; group == null && i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            settle();
            View row = groups.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.type_name)).getText().toString().equals(title)) {
                group = row;
            }
        }
        group.findViewById(R.id.type_view).performClick();

        // The group's tap starts UserListActivity with the group's title, and its first three rows
        // must equal the three women just registered, newest first.
        Intent intent = shadowOf(found.getActivity()).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), intent.getComponent().getClassName());
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) users.findViewById(R.id.title)).getText().toString());
        List<String> names = rows((RecyclerView) users.findViewById(R.id.recycler_view), R.id.nick_name_discover);
        assertEquals(newest, names.subList(0, 3));
    }

    @Test
    public void aRecommendedRowTakesOnlyItsOwnClipsPlayerCallbacks() {
        UserInfoModel silent = new UserInfoModel();
        UserInfoModel speaking = new UserInfoModel();
        VoiceModel voice = new VoiceModel();
        voice.setUrl("http://files.example/a.amr");
        speaking.setVoices(Collections.singletonList(voice));
        speaking.setVoiceState(2);
        // The adapter is built directly with two users: row 0 has no clips, and row 1 has one clip
        // and voice state 2.
        RecommendItemRecyclerAdapter rows = new RecommendItemRecyclerAdapter(
                Robolectric.buildActivity(GridTabActivity.class).get(), Arrays.asList(silent, speaking), 100, 0);
        // another clip's end, at the playing row and at a row without clips
        rows.onPlayingComplete(null, 3, 1, "http://files.example/b.amr");
        rows.onPlayingComplete(null, 3, 0, "http://files.example/b.amr");
        assertEquals(2, speaking.getVoiceState());
        // Only the end of row 1's own clip, a.amr, moves its state from 2 to 0.
        rows.onPlayingComplete(null, 3, 1, "http://files.example/a.amr");
        assertEquals(0, speaking.getVoiceState());
    }

    @Test
    public void searchFindsAUserByIdAndByNickname() {
        OtherUser wanted = OtherUser.register("Wanted", 1);
        openFoundTab();
        found.getView().findViewById(R.id.add).performClick();
        Intent intent = shadowOf(found.getActivity()).getNextStartedActivity();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();

        // The same user must be found by the numeric id and by the lowercase query, even though
        // the registered nickname is Wanted.
        for (String query : new String[]{String.valueOf(wanted.id), "wanted"}) {
            ((EditText) search.findViewById(R.id.search_input)).setText(query);
            search.findViewById(R.id.search_button).performClick();
            Intent profile = SignInTest.started(search, UserInFoActivity.class);
            // The default of -1 fails the assert when USERID is missing, and the message names the
            // query that failed.
            assertEquals(query, wanted.id, profile.getLongExtra(UserInFoActivity.USERID, -1));
        }
    }
}
