/*
 * Public-field pair of an image resource id and a name; the empty constructor leaves 0 and null.
 */
package com.brilatra.app.chatmaster.model;

public class SettingItem {

    public int imageResource;
    public String name;

    public SettingItem(){}

    public SettingItem(int imageResource, String name) {
        this.imageResource = imageResource;
        this.name = name;
    }
}
