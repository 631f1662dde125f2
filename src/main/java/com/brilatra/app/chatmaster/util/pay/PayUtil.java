package com.brilatra.app.chatmaster.util.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the order that IAppPay.startPay takes when the app places the order itself: the order
 * JSON (appid, waresid, cporderid, price, currency, appuserid, cpprivateinfo, notifyurl), signed
 * with the app's private key, as "transdata=...&sign=...&signtype=RSA". The pay platform later
 * reports a paid order to NetClientAPI.notifyurl.
 */
public class PayUtil {

    /** The app's id and private key on the pay platform (the same id RechargeActivity inits with). */
    private static final String APP_ID = "YOUR_IAPPPAY_APP_ID";
    private static final String APP_PRIVATE_KEY = "YOUR_IAPPPAY_APP_PRIVATE_KEY";

    private static final String CURRENCY = "RMB";
    private static final String SIGN_TYPE = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1withRSA";

    private static final SecureRandom random = new SecureRandom();

    /**
     * The signed order for one payment.
     *
     * @param appuserid     the paying user's id
     * @param cpprivateinfo what the order is for; handed back with the pay notification
     * @param waresid       the ware registered on the pay platform
     * @param price         the price in yuan
     * @param cporderid     the app's own order id (getOrderId)
     */
    public static String genUrl(String appuserid, String cpprivateinfo, int waresid, double price, String cporderid) {
        JSONObject order = new JSONObject();
        try {
            order.put("appid", APP_ID);
            order.put("waresid", waresid);
            order.put("cporderid", cporderid);
            order.put("currency", CURRENCY);
            order.put("appuserid", appuserid);
            if (!TextUtils.isEmpty(cpprivateinfo)) {
                order.put("cpprivateinfo", cpprivateinfo);
            }
            if (price > 0) {
                order.put("price", price);
            }
            order.put("notifyurl", NetClientAPI.notifyurl);
        } catch (JSONException e) {
            LogUtil.e("pay order not built: " + e);
        }
        String content = order.toString();
        String sign = sign(content);
        return "transdata=" + encode(content) + "&sign=" + encode(sign) + "&signtype=" + SIGN_TYPE;
    }

    /** A new order id: the time to the second and six random digits, e.g. 20160512143005042917. */
    public static String getOrderId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /**
     * The Base64 SHA1withRSA signature of content under the app's private key (Base64 PKCS#8).
     * A key that cannot be read gives an empty signature, which the pay platform refuses.
     */
    private static String sign(String content) {
        try {
            byte[] keyBytes = Base64.decode(APP_PRIVATE_KEY, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            LogUtil.e("pay order not signed, no usable app private key: " + e);
            return "";
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
