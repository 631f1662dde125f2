/*
 * Carries all three relation lists in one answer: blacklist, contacts and followed users, using
 * the same db models as the single-list responses.
 */
package com.brilatra.app.chatmaster.net.response;

import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.FavoriteModel;

import java.util.List;

/**
 * All of the caller's relations at once: blacklist, contacts and followed users.
 */
public class GetRelationResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<BlackListModel> blacklist;
        /**
         * This field is named contacts, while GetContactResponse names its list contact; each name
         * must match the answer it is read from.
         */
        private List<ContactModel> contacts;
        private List<FavoriteModel> follow;

        public List<BlackListModel> getBlacklist() {
            return blacklist;
        }

        public List<ContactModel> getContacts() {
            return contacts;
        }

        public List<FavoriteModel> getFollow() {
            return follow;
        }
    }
}
