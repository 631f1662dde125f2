/*
 * Carries the server's answer listing the payout accounts: BaseResponse supplies the code and
 * reason, and the nested Result holds the BankAccountModel list, readable only through getters.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.model.BankAccountModel;

import java.util.List;

/**
 * The payout accounts bound to the wallet.
 */
public class GetAccountResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<BankAccountModel> account;

        public List<BankAccountModel> getAccount() {
            return account;
        }
    }
}
