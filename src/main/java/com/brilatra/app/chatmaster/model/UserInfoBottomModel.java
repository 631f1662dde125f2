/*
 * Pairs an image resource id and a text resource id with a followed flag for one bottom entry.
 */
package com.brilatra.app.chatmaster.model;

public class UserInfoBottomModel {

    private int resImg;
    private int resTxt;

    /**
     * This stays false unless the three-argument constructor or setFollowed sets it to true.
     */
    private boolean followed = false;

    /**
     * Leaves both resource ids at 0 and followed false until they are set.
     */
    public UserInfoBottomModel() {}

    public UserInfoBottomModel(int resImg, int resTxt) {
        this.resImg = resImg;
        this.resTxt = resTxt;
        // Repeats the field's default, so this object starts out not followed.
        followed = false;
    }

    public UserInfoBottomModel(int resImg, int resTxt, boolean followed) {
        this.resImg = resImg;
        this.resTxt = resTxt;
        this.followed = followed;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getResImg() {
        return resImg;
    }

    public void setResImg(int resImg) {
        this.resImg = resImg;
    }

    public int getResTxt() {
        return resTxt;
    }

    public void setResTxt(int resTxt) {
        this.resTxt = resTxt;
    }
}
