// Stand-in for the iapppay billing SDK: receives the result of one payment.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {

    /**
     * @param resultCode 0 paid, 4 payment pending, anything else not paid
     * @param signvalue  the signed result of a paid order, null otherwise
     * @param resultInfo a message for the user
     */
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
