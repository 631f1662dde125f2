/*
 * Tests a shop's clerk features across several screens, each against a backend that is started
 * again before every test. A person accepts a shop's invitation from a chat message. A shop raises
 * and lowers its clerks' levels and removes a clerk. A shop invites a guest and sends them a
 * clerk's card. Messages are built as MsgSubjectEntity subjects, and their type codes are checked
 * on the receiving side via OtherUser. Results that Robolectric does not pass between activities
 * are forwarded by hand with receiveResult, and lists are laid out at a fixed screen size so their
 * rows exist. Row and screen helpers come from ShopsTest.
 */
package com.brilatra.app.chatmaster.activity.contact;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.SplashActivity;
import com.brilatra.app.chatmaster.activity.message.AddFollowAssistantCardActivity;
import com.brilatra.app.chatmaster.activity.message.AddUserCardActivity;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.activity.message.InviteJoinShopActivity;
import com.brilatra.app.chatmaster.adapter.AllMessageGridAdapter;
import com.brilatra.app.chatmaster.fragment.MessageFragment;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brilatra.app.chatmaster.activity.contact.ShopsTest.open;
import static com.brilatra.app.chatmaster.activity.contact.ShopsTest.row;
import static com.brilatra.app.chatmaster.activity.contact.ShopsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's clerks: the invitation, the shop's clerk list and levels, a clerk's card. */
@RunWith(RobolectricTestRunner.class)
public class ClerksTest {


    @Before
    public void backend() {
        Backend.start();
    }

    /** A shop signs in on the splash screen; answers the main tabs. */
    private static GridTabActivity shopSignsIn(long shopId) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.phone)).setText("1990000" + shopId);
        ((EditText) splash.findViewById(R.id.pass_word)).setText(OtherUser.SHOP_PASSWORD);
        splash.findViewById(R.id.login).performClick();
        return Robolectric.buildActivity(GridTabActivity.class, SignInTest.started(splash, GridTabActivity.class)).setup().get();
    }

    private static MsgSubjectEntity subject(int type, long from, String name, String url) {
        MsgSubjectEntity subject = new MsgSubjectEntity();
        subject.setType(type);
        // The source is always 1001 here; apply_id is the sender and url carries the message's
        // state.
        subject.setSource(1001);
        subject.setApply_id(from);
        subject.setName(name);
        subject.setUrl(url);
        return subject;
    }

    /** Opens the conversation with the user (by nick name) from the Message tab, once a message came in. */
    private static AllMessageActivity chatFromTheMessageTab(final GridTabActivity tabs, final String nickName) {
        tabs.findViewById(R.id.tab_message).performClick();
        final View[] row = new View[1];
        Backend.idleUntil("the conversation with " + nickName, new Backend.Condition() {
            @Override
            public boolean holds() {
                for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MessageFragment && fragment.getView() != null) {
                        row[0] = rowWith((RecyclerView) fragment.getView().findViewById(R.id.recycler_view), R.id.name, nickName);
                    }
                }
                return row[0] != null;
            }
        });
        // Clicks the row's root view, which opens the chat; open builds that chat screen from what
        // tabs started.
        row[0].findViewById(R.id.root).performClick();
        return open(tabs, AllMessageActivity.class);
    }

    /** The last row of the list whose view (id) shows the text (or, with a null text, is visible). */
    private static View rowWith(RecyclerView list, int id, String text) {
        View found = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = row(list, i).findViewById(id);
            if (text == null ? view.getVisibility() == View.VISIBLE : text.equals(((android.widget.TextView) view).getText().toString())) {
                found = row(list, i);
            }
        }
        return found;
    }

    /** The position of the row shown for the user (by nick name) in a list of clerks. */
    private static int rowOf(ListView list, String nickName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads adapter items as UserInfoModel, so this works only on lists of users; returns
            // -1 when the nick is absent.
            if (nickName.equals(((UserInfoModel) list.getAdapter().getItem(i)).getNick_name())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the user on screen (the list laid out as the device would). */
    private static View clerkRow(ListView list, String nickName) {
        // Measures and lays out at 1080x1920 so the ListView creates its visible child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child index is the adapter position minus the first visible position. An absent nick
        // (-1) or an off-screen row gives null.
        return list.getChildAt(rowOf(list, nickName) - list.getFirstVisiblePosition());
    }

    private static int level(OtherUser clerk) {
        // Reads the user's level from the is_vip field of the server's user record.
        return clerk.call("/v1/user/get", "get_id", String.valueOf(clerk.id))
                .getAsJsonObject("user").get("is_vip").getAsInt();
    }

    /** A tap, then the main looper runs (a bound view takes the next tap only after that). */
    private static void tap(View view) {
        // Runs the main looper after the click, because a rebound view reacts to the next tap only
        // after that.
        view.performClick();
        Backend.idle();
    }

    private static void toast(final String text) {
        Backend.idleUntil("the toast " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                // Waits for this exact text, so other toasts shown before it are skipped rather
                // than failing the test.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    @Test
    public void aPersonAcceptsAShopsInvitationAndBecomesItsClerk() throws Exception {
        long me = OtherUser.appUser("Dee");
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        OtherUser.appOnline();
        OtherUser shop = OtherUser.shop(1001).online();
        shop.reach(me);
        // the invitation waits for an answer: its url holds state 0
        shop.send(me, subject(119, 1001, "牛仔小馆", "0"), "邀请你成为本店小二");

        AllMessageActivity chat = chatFromTheMessageTab(tabs, "牛仔小馆");
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // With a null text, rowWith picks the last message whose invitation view is visible, which
        // is the invitation just sent.
        rowWith(messages, R.id.invite_clerk_view, null).findViewById(R.id.invite_clerk_view).performClick();
        Intent request = SignInTest.started(chat, InviteJoinShopActivity.class);
        final InviteJoinShopActivity invite = Robolectric.buildActivity(InviteJoinShopActivity.class, request).setup().get();
        Backend.idleUntil("the shop", new Backend.Condition() {
            @Override
            public boolean holds() {
                return "牛仔小馆".equals(text(invite.getWindow().getDecorView(), R.id.nick_name));
            }
        });
        // The url state "0" leaves the invitation awaiting an answer, so the accept/refuse
        // controls show.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.wait_operate).getVisibility());
        invite.findViewById(R.id.accept_invite).performClick();
        toast(invite.getString(R.string.join_shop_success));
        assertTrue(invite.isFinishing());
        boolean clerk = false;
        for (JsonElement user : shop.call("/v1/user/clerks").getAsJsonArray("users")) {
            // OR-ing over all of the shop's clerks records whether the signed-in user is among
            // them.
            clerk |= user.getAsJsonObject().get("id").getAsLong() == me;
        }
        assertTrue(clerk);

        // the chat hears the answer and tells the shop
        shadowOf(chat).receiveResult(request, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        assertEquals(120, OtherUser.subject(shop.next()).getType());
        shop.offline();
    }

    @Test
    public void aShopRanksItsClerksAndLetsOneGo() {
        // Two clerks join shop 1003 before it signs in, so its clerk list starts with Ada and Bo.
        OtherUser ada = OtherUser.register("Ada", 1);
        OtherUser bo = OtherUser.register("Bo", 1);
        ada.call("/v1/user/clerk_join", "shop_id", "1003");
        bo.call("/v1/user/clerk_join", "shop_id", "1003");

        final GridTabActivity tabs = shopSignsIn(1003);
        tabs.findViewById(R.id.tab_contact).performClick();
        Backend.idleUntil("the shop's contact header", new Backend.Condition() {
            @Override
            public boolean holds() {
                // The clerk entry exists only once the shop's contact header has been inflated.
                return tabs.findViewById(R.id.clerk_layout) != null;
            }
        });
        tabs.findViewById(R.id.clerk_layout).performClick();
        MyAssistantActivity clerks = open(tabs, MyAssistantActivity.class);
        final ListView list = (ListView) clerks.findViewById(R.id.list_view);
        Backend.idleUntil("the clerks and their levels", new Backend.Condition() {
            @Override
            public boolean holds() {
                // Waits until Bo is listed and Ada shows the first level label, which the later
                // steps treat as level 3.
                return rowOf(list, "Bo") >= 0 && "见习小二".equals(text(clerkRow(list, "Ada"), R.id.clerk_level));
            }
        });

        // editing: Ada one level up (3 to 2), saved when the editing ends
        tap(clerks.findViewById(R.id.more));
        tap(clerkRow(list, "Ada").findViewById(R.id.add));
        assertEquals("铜牌小二", text(clerkRow(list, "Ada"), R.id.clerk_level));
        // The second tap on more ends editing, and only then is the raised level saved to the
        // server.
        tap(clerks.findViewById(R.id.more));
        toast(clerks.getString(R.string.save_success));
        assertEquals(2, level(ada));

        // letting Bo go reloads the clerks and then the levels (which stops the refresh indicator);
        // the level steps still go one at a time
        tap(clerks.findViewById(R.id.more));
        clerkRow(list, "Bo").findViewById(R.id.assistant_view).performLongClick();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) clerks.findViewById(R.id.swipe_refresh);
        // Set before confirming, so its later return to false shows that the reload and then the
        // level load have both finished.
        refresh.setRefreshing(true);
        // Item 0 of the long-press dialog confirms removing Bo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.idleUntil("Bo gone and the levels reloaded", new Backend.Condition() {
            @Override
            public boolean holds() {
                return rowOf(list, "Bo") < 0 && !refresh.isRefreshing();
            }
        });
        // One step down takes Ada from level 2 back to the first level label, with no looper run
        // needed.
        clerkRow(list, "Ada").findViewById(R.id.remove).performClick();
        assertEquals("见习小二", text(clerkRow(list, "Ada"), R.id.clerk_level));
    }

    @Test
    public void aShopInvitesAGuestAndSendsAClerksCard() throws Exception {
        OtherUser cara = OtherUser.register("Cara", 1);
        cara.call("/v1/user/clerk_join", "shop_id", "1002");
        // Cara is a clerk of shop 1002, and Gus, a plain user, is online to receive the shop's
        // messages.
        OtherUser guest = OtherUser.register("Gus", 1).online();

        GridTabActivity tabs = shopSignsIn(1002);
        OtherUser.appOnline();
        guest.reach(1002);
        // A type-100 message from Gus creates the conversation the shop opens from its Message
        // tab.
        guest.send(1002, subject(100, guest.id, "Gus", ""), "hello");
        AllMessageActivity chat = chatFromTheMessageTab(tabs, "Gus");
        GridView more = (GridView) chat.findViewById(R.id.im_more_grid);
        AllMessageGridAdapter items = (AllMessageGridAdapter) more.getAdapter();

        // a shop chatting with a person may invite them
        more.performItemClick(null, item(items, AllMessageGridAdapter.INVITE_CLERK), 0);
        // The invite action sends Gus a message of type 119, the invitation.
        assertEquals(119, OtherUser.subject(guest.next()).getType());

        more.performItemClick(null, item(items, AllMessageGridAdapter.VISIT_CARD), 0);
        Intent pickUser = SignInTest.started(chat, AddUserCardActivity.class);
        AddUserCardActivity users = Robolectric.buildActivity(AddUserCardActivity.class, pickUser).setup().get();
        users.findViewById(R.id.clerk_layout).performClick();
        Intent pickClerk = SignInTest.started(users, AddFollowAssistantCardActivity.class);
        AddFollowAssistantCardActivity clerks = Robolectric.buildActivity(AddFollowAssistantCardActivity.class, pickClerk).setup().get();
        final ListView list = (ListView) clerks.findViewById(R.id.list_view);
        Backend.idleUntil("the clerks", new Backend.Condition() {
            @Override
            public boolean holds() {
                return rowOf(list, "Cara") >= 0;
            }
        });
        clerkRow(list, "Cara").findViewById(R.id.assistant_view).performClick();
        // Picking a clerk finishes the clerk picker with a result.
        assertTrue(clerks.isFinishing());

        // the pick goes back through the user picker to the chat, which sends the card
        shadowOf(users).receiveResult(pickClerk, shadowOf(clerks).getResultCode(), shadowOf(clerks).getResultIntent());
        assertTrue(users.isFinishing());
        shadowOf(chat).receiveResult(pickUser, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        MsgSubjectEntity card = OtherUser.subject(guest.next());
        assertEquals(112, card.getType());
        assertEquals(cara.id, new Gson().fromJson(card.getUserinfo(), UserInfoModel.class).getId());
        guest.offline();
    }

    private static int item(AllMessageGridAdapter items, int kind) {
        // Maps a grid item kind to its adapter position by matching getPosition. An AssertionError
        // naming the kind fails the test when the chat offers no such item.
        for (int i = 0; i < items.listBeans.size(); i++) {
            if (items.listBeans.get(i).getPosition() == kind) {
                return i;
            }
        }
        throw new AssertionError("no grid item " + kind);
    }
}
