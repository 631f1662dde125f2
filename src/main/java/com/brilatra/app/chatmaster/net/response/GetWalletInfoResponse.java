/*
 * Carries the wallet summary as a single WalletInfoModel under wallet_info, wrapped in the nested
 * Result beside BaseResponse's code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.WalletInfoModel;

/**
 * The wallet summary.
 */
public class GetWalletInfoResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private WalletInfoModel wallet_info;

        public WalletInfoModel getWallet_info() {
            return wallet_info;
        }
    }
}
