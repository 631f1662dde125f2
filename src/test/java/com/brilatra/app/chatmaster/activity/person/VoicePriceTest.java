/*
 * Tests the call price screen reached from the Me tab. fromTheMeTab opens it through the tab
 * entries and waits until the tariff line shows the expected text. The tests then open the price
 * picker and check that its maximum follows the call time, and that a chosen value reaches both
 * the server's record and the local user. A last test checks the call time format at exactly one
 * hour and one minute.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** My call price, from the Me tab, within the limit the server's tariff sets. */
@RunWith(RobolectricTestRunner.class)
public class VoicePriceTest {

    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Me");
    }

    /**
     * The screen is built from the intent the tab started. The method returns only once the
     * currenttime label equals the given tariff, which the server sets.
     */
    private static VoicePriceActivity fromTheMeTab(final String tariff) {
        GridTabActivity tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        EditMyInfoTest.click(tabs, R.id.tab_me);
        EditMyInfoTest.click(tabs, R.id.my_money);
        final VoicePriceActivity price = Robolectric.buildActivity(VoicePriceActivity.class,
                SignInTest.started(tabs, VoicePriceActivity.class)).setup().get();
        Backend.idleUntil("the tariff", new Backend.Condition() {
            @Override
            public boolean holds() {
                return tariff.equals(text(price, R.id.currenttime));
            }
        });
        return price;
    }

    private static String text(VoicePriceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setsMyPriceWithThePicker() throws Exception {
        // With no call time the limit is 50 coins/min, and the picker's maximum is 5. Each picker
        // step is worth 10 coins, so 3 gives 30.
        final VoicePriceActivity price = fromTheMeTab("Your call time: 00:00, highest price you can set: 50 coins/min");
        assertEquals("Free calls", text(price, R.id.voice_money));

        EditMyInfoTest.click(price, R.id.voice_money);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker values = (NumberPicker) picker.findViewById(R.id.price);
        assertEquals(5, values.getMaxValue());
        values.setValue(3);
        picker.findViewById(R.id.yes).performClick();
        Backend.idleUntil("the new price", new Backend.Condition() {
            @Override
            public boolean holds() {
                return "30 coins/min".equals(text(price, R.id.voice_money));
            }
        });
        // The new price must appear both in the server's record (OtherUser.mine) and in the
        // locally stored user.
        assertEquals(30, OtherUser.mine().get("price").getAsInt());
        assertEquals(30, UserConstant.getCurrentUserInfo().getPrice());
    }

    @Test
    public void theHighestPriceRisesWithCallTime() throws Exception {
        // two hours of calls on the server's record
        OtherUser.asApp("/v1/user/update", "total_call_time", "7200");
        VoicePriceActivity price = fromTheMeTab("Your call time: 02:00:00, highest price you can set: 70 coins/min");
        EditMyInfoTest.click(price, R.id.voice_money);
        assertEquals(7, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.price)).getMaxValue());
    }

    @Test
    public void aWholeHourOrMinuteOfCallsCountsAsOne() {
        // At exactly 3600 seconds the format gains an hour field. 60 seconds gives 01:00 in the
        // shorter minutes-and-seconds form.
        assertEquals("01:00:00", AppUtil.getCurrentTime(3600));
        assertEquals("01:00", AppUtil.getCurrentTime(60));
    }
}
