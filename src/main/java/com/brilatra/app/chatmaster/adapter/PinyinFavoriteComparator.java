/*
 * Orders favorites by their sort letter. "@" always comes first and "#" always last, any other
 * letters compare with String.compareTo, and equal letters return 0, so a stable sort keeps their
 * existing order.
 */
package com.brilatra.app.chatmaster.adapter;

import com.brilatra.app.chatmaster.db.FavoriteModel;

import java.util.Comparator;

public class PinyinFavoriteComparator implements Comparator<FavoriteModel> {

    public int compare(FavoriteModel o1, FavoriteModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
