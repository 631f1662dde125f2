/*
 * Drives the contact screens through Robolectric against the local backend, each test starting
 * with a newly registered and profiled user whose phone and id are kept in the fields. The helpers
 * chain together: profileOf opens a user's profile through the search screen, rows and texts read
 * a ListView by asking its adapter for each row past the headers, and waitForNames polls those
 * rows until the nick names match an exact ordered list. Tests that switch accounts call logOut
 * before signIn. toast waits for a given message, then clears the toast record so the next wait
 * cannot match an old toast.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.SplashActivity;
import com.brilatra.app.chatmaster.activity.UserInFoActivity;
import com.brilatra.app.chatmaster.activity.setting.BlackListActivity;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.db.manager.NewFriendManager;
import com.brilatra.app.chatmaster.net.NetServiceUtil;
import com.brilatra.app.chatmaster.service.im.CoreServiceHelper;
import com.brilatra.app.chatmaster.widget.SideBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, follows, friend requests and the blacklist, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Kept so that a test which switches to another account can sign this user back in with the
     * same phone and password.
     */
    private String myPhone;
    /**
     * The signed-in user's id, read once the profile is complete. Other users' requests target it,
     * and the other user's local store is checked for it.
     */
    private long myId;

    @Before
    public void signedIn() throws Exception {
        // Started before any registration, because the sign-up calls that follow go through it.
        Backend.start();
        // Database connections left open by an earlier test are closed before the new user signs
        // up, so none stays open into this test.
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
        myPhone = Backend.newPhone();
        SignInTest.completeProfile(SignInTest.register(myPhone, "secret"), "Ann");
        myId = UserConstant.getCurrentUserInfo().getId();
    }

    @After
    public void close() {
        // Closing again after each test leaves no connection open for the next test's user.
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
    }

    private static void settle() {
        // Runs 100 ms of main-looper time so that posted UI work, such as RecyclerView layout, is
        // done before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void toast(final int text) {
        // Polls until the latest toast shows the given string resource. The resolved text also
        // serves as the wait's label.
        Backend.idleUntil(RuntimeEnvironment.getApplication().getString(text), new Backend.Condition() {
            @Override
            public boolean holds() {
                return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Reset so that a later wait for the same message needs a new toast and cannot pass on
        // this one.
        ShadowToast.reset();
    }

    /** What MySettingActivity's logout leaves behind (its ImCoreService is not running here). */
    private static void logOut() {
        // These values mirror what logout writes: not logged in, plus an empty password and empty
        // saved user info.
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "has_login_app", false);
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "current_password", "");
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "login_user_info", "");
        // Closing the database and clearing the current user means the next signIn does not find
        // this account's store or user in place.
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
        UserConstant.setCurrentUserInfo(null);
    }

    /** Signs in on the splash screen and opens the tabs it starts. */
    private static void signIn(String phone, String password) {
        // setup() takes the splash through create, start and resume, so its input fields exist to
        // be filled.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.phone)).setText(phone);
        ((EditText) splash.findViewById(R.id.pass_word)).setText(password);
        splash.findViewById(R.id.login).performClick();
        // Robolectric only records the activities an app starts, so the tabs are built from the
        // intent the splash started; this lets them run as they would after a real login.
        Robolectric.buildActivity(GridTabActivity.class, SignInTest.started(splash, GridTabActivity.class)).setup();
    }

    /** The profile of a user, as the search screen opens it. */
    private static UserInFoActivity profileOf(OtherUser user) {
        // The search is by numeric id, written as text into the search box.
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText(String.valueOf(user.id));
        search.findViewById(R.id.search_button).performClick();
        // Built from the intent the search started, so the profile gets exactly the extras the app
        // passes.
        return Robolectric.buildActivity(UserInFoActivity.class, SignInTest.started(search, UserInFoActivity.class)).setup().get();
    }

    private static ListView contactList(Activity contacts) {
        return (ListView) contacts.findViewById(R.id.list_view);
    }

    /** The rows of a contact, follow or black list, as its adapter draws them (headers left out). */
    private static List<View> rows(ListView list) {
        // When the list has header views, the adapter it returns counts them too, so the loop
        // starts past them.
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh row on each call,
            // independent of what the ListView has laid out.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = (TextView) row.findViewById(id);
            // Hidden views read as empty strings, so each row still gives one entry and positions
            // line up with rows. For example, group labels read A, empty, B.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    private static void waitForNames(final ListView list, final String... names) {
        Backend.idleUntil(Arrays.toString(names), new Backend.Condition() {
            @Override
            public boolean holds() {
                // Compares the whole ordered list, so extra, missing or misordered rows keep the
                // wait going. With no names given, it waits for an empty list.
                return texts(list, R.id.nick_name).equals(Arrays.asList(names));
            }
        });
    }

    private static ContactActivity openContacts(String... names) {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Waits for exactly the names given, so a call with none waits until the list is empty.
        waitForNames(contactList(contacts), names);
        return contacts;
    }

    @Test
    public void aFollowAppearsInTheFollowList() {
        OtherUser bea = OtherUser.register("Bea", 1);
        UserInFoActivity profile = profileOf(bea);
        // the bottom bar: call, message, follow
        ((GridView) profile.findViewById(R.id.bottom_grid)).performItemClick(null, 2, 2);
        toast(R.string.follow_success);

        // Opened with no names: a follow is not a contact, so the contact list must stay empty.
        ContactActivity contacts = openContacts();
        contacts.findViewById(R.id.follow_layout).performClick();
        // The follow row only starts FavoriteActivity, so the screen is built here from that
        // intent.
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        waitForNames((ListView) favorites.findViewById(R.id.list_view), "Bea");
    }

    @Test
    public void anAcceptedContactRequestShowsEachInTheOthersContacts() {
        final OtherUser bea = OtherUser.register("Bea", 1);
        UserInFoActivity profile = profileOf(bea);
        // the screen that asks for the request's words hands them back as result 1001
        shadowOf(profile).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("topic", "Hello from Ann"));
        // The sent-request toast confirms the backend has the request before the test switches
        // accounts.
        toast(R.string.msg_send);

        // Ann's session is cleared first, so the splash performs a real login as Bea.
        logOut();
        signIn(bea.phone, OtherUser.PASSWORD);
        // After the chat login the app fetches the offline messages; the chat server is not wired
        // into the tests yet, so this does what that login would.
        CoreServiceHelper.getOfflineMessage();
        // Waits until the offline messages have stored exactly one request in Bea's local store.
        Backend.idleUntil("the request", new Backend.Condition() {
            @Override
            public boolean holds() {
                return NewFriendManager.getFriendList().size() == 1;
            }
        });
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recycler_view);
        // Lets the RecyclerView lay out so that the first view holder exists.
        settle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Hello from Ann", ((TextView) row.findViewById(R.id.msg)).getText().toString());
        // Accepting sends the answer; the wait below polls Bea's local contacts for Ann's id.
        row.findViewById(R.id.accept).performClick();
        Backend.idleUntil("the new contact", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ContactManager.isFriend(myId);
            }
        });
        settle();
        // Looked up again after settling, so the check sees the row as redrawn after acceptance,
        // with its accept button gone.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.accept).getVisibility());
        // Bea's own contact list now shows Ann.
        openContacts("Ann");

        logOut();
        // Back as Ann, her local store learns of the new contact only once the tabs' relation sync
        // has run.
        signIn(myPhone, "secret");
        // the tabs bring the relations into the local store
        Backend.idleUntil("the synced contact", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ContactManager.isFriend(bea.id);
            }
        });
        openContacts("Bea");
    }

    @Test
    public void aBlacklistedUserLeavesTheContactList() {
        OtherUser bea = OtherUser.register("Bea", 1);
        // Bea becomes a contact of the app user directly, so the list opens with her in it.
        bea.befriendApp();
        // The controller is kept so that the same screen can later be paused and resumed.
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        ListView list = contactList(controller.get());
        waitForNames(list, "Bea");

        // Tapping the avatar on the only row opens her profile.
        rows(list).get(0).findViewById(R.id.head_image).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        UserInFoActivity profile = Robolectric.buildActivity(UserInFoActivity.class, intent).setup().get();
        settle();
        ((GridView) profile.findViewById(R.id.bottom_grid)).performItemClick(null, 2, 2);
        toast(R.string.follow_success);
        Toolbar toolbar = (Toolbar) profile.findViewById(R.id.toolbar);
        // The toolbar's black menu item adds her to the blacklist. She was followed just before,
        // so the test can check that the follow goes too.
        toolbar.getMenu().performIdentifierAction(R.id.black, 0);
        toast(R.string.black_success);

        // Pausing and resuming makes the screen reload, after which the list must be empty.
        controller.pause().resume();
        waitForNames(list);

        // opened twice, the blacklist and its local copy still hold her once
        for (int i = 0; i < 2; i++) {
            BlackListActivity blacks = Robolectric.buildActivity(BlackListActivity.class).setup().get();
            waitForNames((ListView) blacks.findViewById(R.id.list_view), "Bea");
            // Gives the server's answer time to arrive and be stored before counting, so a
            // duplicate from that copy would show up as a size of 2.
            Backend.idleFor(500); // the server's copy comes back and is stored
            assertEquals(1, BlackListManager.getBlackList().size());
        }
        // the follow goes too, on the server and after the next relation sync
        assertEquals(0, OtherUser.asApp("/v1/relation/get").getAsJsonArray("follow").size());
        // Running the sync directly shows that it brings the local follow table in line with the
        // server.
        NetServiceUtil.loadUserRelation();
        Backend.idleFor(500);
        assertFalse(FavoriteManager.isFollow(bea.id));
    }

    @Test
    public void deletingAContactAlsoDropsTheFollow() {
        OtherUser bea = OtherUser.register("Bea", 1);
        bea.befriendApp();
        ((GridView) profileOf(bea).findViewById(R.id.bottom_grid)).performItemClick(null, 2, 2);
        toast(R.string.follow_success);
        // The follow is confirmed locally before the delete, so its later absence comes from the
        // delete.
        assertTrue(FavoriteManager.isFollow(bea.id));

        ContactActivity contacts = openContacts("Bea");
        // A long press on the row's background opens the options dialog, whose item 0 is the
        // delete.
        rows(contactList(contacts)).get(0).findViewById(R.id.user_bg).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        toast(R.string.del_contact_success);
        // The list refreshes to empty; after that, both the contact and the follow are gone from
        // the local store.
        waitForNames(contactList(contacts));
        assertFalse(ContactManager.isFriend(bea.id));
        assertFalse(FavoriteManager.isFollow(bea.id));
    }

    @Test
    public void contactsAreGroupedByPinyinAndTheSideBarJumpsToAGroup() {
        // added in this order; shown by the first letter of the name's pinyin, "#" last
        String[] names = {"张伟", "Bob", "9527", "李雷", "anna", "王芳", "陈晨", "Amy", "赵敏", "刘洋"};
        // Each name becomes a contact of the app user, in the order given.
        for (String name : names) {
            OtherUser.register(name, 1).befriendApp();
        }
        // The expected order groups names by initial letter regardless of case, with the name made
        // of digits last.
        ListView list = contactList(openContacts("anna", "Amy", "Bob", "陈晨", "李雷", "刘洋", "王芳", "张伟", "赵敏", "9527"));
        // A label shows only on a group's first row, and hidden labels read as empty. So A, empty,
        // B means anna starts group A, Amy continues it and Bob starts group B.
        assertEquals(Arrays.asList("A", "", "B", "C", "L", "", "W", "Z", "", "#"), texts(list, R.id.label));

        // touching "B" on the side bar brings the B group's first row to the top
        settle();
        // The side bar sits beside the list and is found through their shared parent.
        SideBar sideBar = (SideBar) ((View) list.getParent()).findViewById(R.id.side_bar);
        // The bar's inner height is split into 27 letter slots, and 1.5 slots down is the middle
        // of the second slot, B. For example, with 270 px between the paddings, y is the top
        // padding plus 15.
        float y = sideBar.getPaddingTop() + (sideBar.getHeight() - sideBar.getPaddingTop() - sideBar.getPaddingBottom()) * 1.5f / 27;
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point make one tap; an x of 5 keeps it inside the bar.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        settle();
        // Two rows, anna and Amy, sit above Bob, so B's first row is at the header count plus 2.
        assertEquals(list.getHeaderViewsCount() + 2, list.getFirstVisiblePosition());
    }

    @Test
    public void friendRequestsCanBeDeletedOneByOneOrAllIgnored() {
        // Two users send Ann requests before the offline fetch, which brings both of them in.
        OtherUser.register("Cid", 0).applyContact(myId);
        OtherUser.register("Dee", 1).applyContact(myId);
        // what the chat login does (see anAcceptedContactRequestShowsEachInTheOthersContacts)
        CoreServiceHelper.getOfflineMessage();
        // Waits until both requests are stored locally.
        Backend.idleUntil("the requests", new Backend.Condition() {
            @Override
            public boolean holds() {
                return NewFriendManager.getFriendList().size() == 2;
            }
        });
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recycler_view);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());

        // A long press on the first row opens its dialog; item 0 deletes that one request from
        // both the list and the store.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootview).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, NewFriendManager.getFriendList().size());

        // The more button ignores all remaining requests, emptying both the list and the store.
        requests.findViewById(R.id.more).performClick();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, NewFriendManager.getFriendList().size());
    }
}
