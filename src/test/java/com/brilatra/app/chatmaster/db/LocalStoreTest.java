/*
 * Robolectric tests of the signed-in user's local database: the message index kept by
 * MessageManager, the contact, favourite and blacklist managers, and a schema upgrade in
 * DataBaseHelper. signIn sets user 42 before each test, and close shuts the helper's connections
 * afterwards. Index rows come from the index helper with unread 1 and the current time, so each
 * expected unread count is simply the number of saved messages, e.g. 2 + 1 = 3.
 */
package com.brilatra.app.chatmaster.db;

import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The signed-in user's local store, through DataBaseHelper and the managers. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void signIn() {
        // Id 42 matches the meId that the index helper sets on every row.
        UserInfoModel me = new UserInfoModel();
        me.setId(42);
        UserConstant.setCurrentUserInfo(me);
    }

    @After
    public void close() {
        // Releases all of the helper's connections after each test.
        DataBaseHelper.getHelper(RuntimeEnvironment.getApplication()).closeAll();
    }

    /**
     * Builds an index row from user 42 to otherId with unread 1, so two saves for one conversation
     * should add up to 2.
     */
    private static MsgIndexModel index(String otherId, int type, String content) {
        MsgIndexModel model = new MsgIndexModel();
        model.setOtherId(otherId);
        model.setMeId("42");
        model.setType(type);
        model.setContent(content);
        model.setSendTime(System.currentTimeMillis());
        model.setUnReadCount(1);
        return model;
    }

    @Test
    public void messagesOfOneConversationShareOneIndexRowCountingUnread() {
        MessageManager messages = MessageManager.getInstance();
        // Two messages to 10001 and one to 10002 give two rows: 10001's row keeps the latest
        // content and unread 2, for a total of 3.
        messages.saveOrUpdata(index("10001", 100, "hi"), true);
        messages.saveOrUpdata(index("10001", 100, "are you there"), true);
        messages.saveOrUpdata(index("10002", 100, "hello"), true);

        List<MsgIndexModel> list = messages.getIndexList();
        assertEquals(2, list.size());
        // The test does not rely on the list's order, so it picks the row for 10001 by its id.
        MsgIndexModel first = list.get(0).getOtherId().equals("10001") ? list.get(0) : list.get(1);
        assertEquals(2, first.getUnReadCount());
        assertEquals("are you there", first.getContent());
        assertEquals(3, messages.getIndexUnReadCount());

        // reading the conversation (add = false) clears its count
        messages.saveOrUpdata(index("10001", 100, "are you there"), false);
        // Reading resets 10001's count from 2 to 0, which leaves only 10002's 1.
        assertEquals(1, messages.getIndexUnReadCount());
    }

    @Test
    public void newFriendRequestsKeepOneIndexRowWhateverTheSender() {
        MessageManager messages = MessageManager.getInstance();
        // Type 201 rows merge whatever the sender: the request from 10002 replaces 10001 as the
        // row's other id and raises unread to 2, while the type 100 message from 10001 gets a row
        // of its own.
        messages.saveOrUpdata(index("10001", 201, "add me"), true);
        messages.saveOrUpdata(index("10002", 201, "me too"), true);
        messages.saveOrUpdata(index("10001", 100, "hi"), true);

        int rowsOf201 = 0;
        for (MsgIndexModel model : messages.getIndexList()) {
            if (model.getType() == 201) {
                rowsOf201++;
                assertEquals("10002", model.getOtherId());
                assertEquals(2, model.getUnReadCount());
            }
        }
        assertEquals(1, rowsOf201);
    }

    @Test
    public void contactFavouriteAndBlacklistEntriesAreSavedAndRemoved() {
        UserInfoModel other = new UserInfoModel();
        other.setId(10001);
        other.setNick_name("Li Lei");
        Gson gson = new Gson();

        // Adding the same contact twice still leaves one entry, named Li Lei.
        ContactManager.addNewContacg(other);
        ContactManager.addNewContacg(other);
        assertTrue(ContactManager.isFriend(10001));
        assertEquals(1, ContactManager.getContacts().size());
        assertEquals("Li Lei", ContactManager.getContacts().get(0).getNick_name());
        ContactManager.deleteContact(10001);
        assertFalse(ContactManager.isFriend(10001));

        // The favourite and blacklist models are built by passing the user through its JSON, so
        // they carry the same id 10001 that the lookups use.
        FavoriteManager.addFavorite(gson.fromJson(other.toJson(), FavoriteModel.class));
        assertTrue(FavoriteManager.isFollow(10001));
        FavoriteManager.delFavoriteByUid(10001);
        assertFalse(FavoriteManager.isFollow(10001));

        BlackListManager.addNewBlack(gson.fromJson(other.toJson(), BlackListModel.class));
        assertTrue(BlackListManager.isBlack(10001));
        BlackListManager.deleteBlack(10001);
        assertFalse(BlackListManager.isBlack(10001));
    }

    @Test
    public void anUpgradeFromTheEarlierSchemaKeepsTheRowsAndAddsTheNewTable() throws Exception {
        // Version 5 creates upgrade.db with the earlier schema. Closing its connection source lets
        // the two-argument constructor reopen the same file with the current helper.
        DataBaseHelper earlier = new DataBaseHelper(RuntimeEnvironment.getApplication(), "upgrade.db", null, 5);
        earlier.getContactDao().create(new Gson().fromJson("{\"id\":10001}", ContactModel.class));
        earlier.getConnectionSource().close();

        DataBaseHelper now = new DataBaseHelper(RuntimeEnvironment.getApplication(), "upgrade.db");
        // The contact row survives the reopening, and creating and counting a SingleMessageModel
        // shows that its table exists afterwards.
        assertEquals(1, now.getContactDao().queryForEq("id", 10001L).size());
        SingleMessageModel message = new SingleMessageModel();
        now.getSingMsgModel().create(message);
        assertEquals(1, now.getSingMsgModel().countOf());
    }
}
