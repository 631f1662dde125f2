/*
 * Carries the caller's contacts as ContactModel entries from the db package; the list sits in the
 * nested Result beside BaseResponse's code and reason.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.db.ContactModel;

import java.util.List;

/**
 * The caller's contacts (friends).
 */
public class GetContactResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<ContactModel> contact;

        public List<ContactModel> getContact() {
            return contact;
        }
    }
}
