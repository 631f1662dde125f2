/*
 * Holds one static saveList entry point that takes a list of ClerkModel rows.
 */
package com.brilatra.app.chatmaster.db.manager;

import com.brilatra.app.chatmaster.db.ClerkModel;

import java.util.List;

public class ClerkManager {

    public static void saveList(List<ClerkModel> list) {
    }
}
