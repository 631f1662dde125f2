/*
 * Tests the wallet reached from the Me tab: recharge, the balance and flow lists, and withdrawal
 * to a bound account. Each test signs in a user and opens the tab screen. The helpers build each
 * next screen from the intent the previous one started, and wait on the main looper for a label or
 * a toast. Payments go through PayPlatform, a shadow of IAppPay. When paid is off, it defers to
 * the real startPay. When paid is on, it posts a paid notice to the order's notifyurl and then
 * reports success to the app on the main looper.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.GridTabActivity;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.activity.setting.MySettingActivity;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The wallet from the Me tab: recharge (billing stand-in), the flow lists, withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Set in signedIn before each test; wallet() opens the wallet from it.
     */
    private GridTabActivity tabs;

    @Before
    public void signedIn() throws Exception {
        OtherUser.appUser("Wallet");
        tabs = Robolectric.buildActivity(GridTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_me).performClick();
    }

    /**
     * Builds the screen that from started, from that same intent, and runs it through setup.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, SignInTest.started(from, screen)).setup();
    }

    private static void waitText(final Activity activity, final int id, final String text) {
        Backend.idleUntil(text, new Backend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /**
     * Resetting after a match keeps the next wait from matching an older toast with the same text.
     */
    private static void toast(final String text) {
        Backend.idleUntil("the toast " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    /**
     * Returns the controller once the balance label reads the given text, so callers can pause and
     * resume the wallet to reload it.
     */
    private ActivityController<MyWalletActivity> wallet(String balance) {
        tabs.findViewById(R.id.my_wallet).performClick();
        ActivityController<MyWalletActivity> wallet = open(tabs, MyWalletActivity.class);
        waitText(wallet.get(), R.id.remain_money, balance);
        return wallet;
    }

    /** Recharges the price of the radio button from the wallet; returns the recharge screen. */
    private static RechargeActivity recharge(MyWalletActivity wallet, int price, boolean paid) {
        wallet.findViewById(R.id.recharge).performClick();
        RechargeActivity recharge = open(wallet, RechargeActivity.class).get();
        recharge.findViewById(price).performClick();
        PayPlatform.paid = paid;
        try {
            recharge.findViewById(R.id.pay).performClick();
            toast(paid ? recharge.getString(R.string.pay_success_signerror) : "未支付：没有计费服务");
        } finally {
            PayPlatform.paid = false;
        }
        return recharge;
    }

    /**
     * The pay platform as these tests play it (enabled in robolectric.properties). With paid set, a
     * payment is paid as the platform does it: the paid order is reported to the order's notifyurl
     * (the backend), then the app hears result code 0 with the result, unsigned (no platform key
     * here). Otherwise the billing stand-in answers.
     */
    @Implements(IAppPay.class)
    public static class PayPlatform {

        /**
         * Static and volatile, so the test sets it without an instance and startPay sees the
         * current value.
         */
        static volatile boolean paid = false;

        @Implementation
        protected static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
            if (!paid) {
                // The reflector's @Direct call runs the real IAppPay.startPay and bypasses this
                // shadow.
                reflector(StandIn.class).startPay(activity, transdata, callback);
                return;
            }
            try {
                // transdata is a form string whose "transdata" field holds the order as JSON. The
                // price defaults to 0 if missing, and result 0 marks the notice as paid.
                JSONObject order = new JSONObject(field(transdata, "transdata"));
                JSONObject notice = new JSONObject().put("cporderid", order.optString("cporderid"))
                        .put("appuserid", order.optString("appuserid")).put("money", order.optDouble("price", 0))
                        .put("result", 0);
                // The sign field is left empty, because no platform key exists here.
                final String result = "transdata=" + URLEncoder.encode(notice.toString(), "UTF-8") + "&sign=&signtype=RSA";
                HttpURLConnection connection = (HttpURLConnection) new URL(order.optString("notifyurl")).openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(result.getBytes("UTF-8"));
                }
                // The backend must accept the notice with HTTP 200 before the app is told
                // anything.
                assertEquals(200, connection.getResponseCode());
                // The callback is posted to the main looper rather than called directly, so it
                // runs when the test idles the looper.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayResult(0, result, "支付成功");
                    }
                });
            } catch (JSONException | IOException e) {
                // Checked exceptions are rethrown unchecked, because the overridden signature
                // declares none.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Returns the URL-decoded value of the first pair starting with name=, or an empty string
         * if there is none. For example, "a=1&transdata=%7B%7D" gives "{}" for transdata.
         */
        private static String field(String form, String name) throws UnsupportedEncodingException {
            for (String pair : form.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
            return "";
        }

        @ForType(IAppPay.class)
        interface StandIn {
            @Static
            @Direct
            void startPay(Activity activity, String transdata, IPayResultCallback callback);
        }
    }

    @Test
    public void anUnpaidRechargeLeavesTheBalance() {
        // The user starts with 100 coins. The withdraw entry stays hidden, because this user is
        // not a verified host.
        MyWalletActivity wallet = wallet("100 coins").get();
        // withdrawing is for verified hosts only
        assertEquals(View.GONE, wallet.findViewById(R.id.more).getVisibility());

        RechargeActivity recharge = recharge(wallet, R.id.thirty, false);
        // The thirty button offers 300 coins, but with nothing paid the balance stays at 100 both
        // on screen and on the server.
        assertEquals("Coins: 300", ((TextView) recharge.findViewById(R.id.virtual_money)).getText().toString());
        assertEquals("100", ((TextView) recharge.findViewById(R.id.remain_money)).getText().toString());
        assertEquals(100, OtherUser.appBalance());
    }

    @Test
    public void aPaidRechargeIsCreditedByThePlatformsNoticeAndListedAsIncome() {
        ActivityController<MyWalletActivity> wallet = wallet("100 coins");
        // The 648 button, paid: the notice reaches the backend, but the screen's own balance stays
        // at 100.
        RechargeActivity recharge = recharge(wallet.get(), R.id.sixfoureight, true);
        // the stand-in cannot sign with the platform's key: the app's own check adds nothing
        assertEquals("100", ((TextView) recharge.findViewById(R.id.remain_money)).getText().toString());
        recharge.finish();

        // back on the wallet, reloaded: the backend credited 648 yuan at the charge rate (10)
        wallet.pause().resume();
        waitText(wallet.get(), R.id.remain_money, "6580 coins");
        // a tap on the balance opens the balance screen, whose detail lists every move
        wallet.get().findViewById(R.id.remain_money).performClick();
        BalanceActivity balance = open(wallet.get(), BalanceActivity.class).get();
        waitText(balance, R.id.money, "6580");
        balance.findViewById(R.id.more).performClick();
        // More on the balance screen starts the flow list with flag 2.
        assertEquals(2, SignInTest.started(balance, FlowListActivity.class).getIntExtra("flag", 0));
        GridView grid = (GridView) wallet.get().findViewById(R.id.grid_view);
        // The first grid cell shows the 6480 coins earned by the recharge.
        assertEquals("6480 coins", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.sub_text)).getText().toString());

        // Clicking the first cell opens the income list from the wallet.
        grid.performItemClick(null, 0, 0);
        final FlowListActivity income = open(wallet.get(), FlowListActivity.class).get();
        final ListView rows = (ListView) income.findViewById(R.id.list_view);
        Backend.idleUntil("the income list", new Backend.Condition() {
            @Override
            public boolean holds() {
                return rows.getAdapter().getCount() == 2; // the row and the footer
            }
        });
        // The single data row shows the credited 6480 coins.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Earned: 6480 coins", ((TextView) row.findViewById(R.id.costmoney)).getText().toString());
        assertEquals(View.GONE, income.findViewById(R.id.tag).getVisibility());
    }

    @Test
    public void aGoldClerkBindsAnAccountAndWithdraws() {
        // a shop takes the user on and makes them a gold clerk (is_vip -1, a verified host)
        OtherUser.asApp("/v1/user/clerk_join", "shop_id", "1002");
        // As the shop, is_vip is set to -1 for this user through a batch update.
        OtherUser.shop(1002).call("/v1/user/batch_update",
                "user_vip", "[{\"user_id\":\"" + UserConstant.getCurrentUserInfo().getId() + "\",\"is_vip\":\"-1\"}]");
        // the settings screen reloads the signed-in user
        tabs.findViewById(R.id.my_setting).performClick();
        // Opening settings makes the app reload the user. The wait ends when the local copy shows
        // is_vip -1.
        open(tabs, MySettingActivity.class);
        Backend.idleUntil("the user reloaded", new Backend.Condition() {
            @Override
            public boolean holds() {
                return UserConstant.getCurrentUserInfo().getIs_vip() == -1;
            }
        });

        MyWalletActivity wallet = wallet("100 coins").get();
        // As a verified host the user now sees the withdraw entry.
        wallet.findViewById(R.id.more).performClick();
        BankCardActivity bank = open(wallet, BankCardActivity.class).get();
        // 100 coins are not above the threshold: 20 yuan at the deposit rate 0.005 = 4000 coins
        bank.findViewById(R.id.money).performClick();
        toast(bank.getString(R.string.balance_notenough));
        bank.finish();

        // After a paid 648 recharge the balance is 6580. The bank screen's amount field must reach
        // that value before any input.
        recharge(wallet, R.id.sixfoureight, true).finish();
        wallet.findViewById(R.id.more).performClick();
        final BankCardActivity bank2 = open(wallet, BankCardActivity.class).get();
        Backend.idleUntil("the balance", new Backend.Condition() {
            @Override
            public boolean holds() {
                return bank2.amount == 6580;
            }
        });
        bank2.findViewById(R.id.money).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("5000");
        dialog.findViewById(R.id.yes).performClick();
        waitText(bank2, R.id.money, "You will receive 25.0 yuan");
        // Submitting with no bound account only shows the bind_account toast.
        bank2.findViewById(R.id.submit).performClick();
        toast(bank2.getString(R.string.bind_account));

        bank2.findViewById(R.id.account).performClick();
        Intent request = SignInTest.started(bank2, MyAccountActivity.class);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, request).setup().get();
        ((EditText) account.findViewById(R.id.realname)).setText("Wang Wei");
        ((EditText) account.findViewById(R.id.account)).setText("wang@pay.example");
        account.findViewById(R.id.submit).performClick();
        toast(account.getString(R.string.add_success));
        assertTrue(account.isFinishing());
        // The account screen's result is handed back to the bank screen as onActivityResult would
        // deliver it. The account label then shows the bound address.
        shadowOf(bank2).receiveResult(request, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        waitText(bank2, R.id.account, "wang@pay.example");

        bank2.findViewById(R.id.submit).performClick();
        toast(bank2.getString(R.string.apply_money_success));
        assertTrue(bank2.isFinishing());
        // 6580 − 5000 = 1580 coins remain on the server after the withdrawal.
        assertEquals(1580, OtherUser.appBalance());
    }
}
