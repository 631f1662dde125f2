package com.android.app.core.widget.tagview;

import android.graphics.Color;

/**
 * One tag of a TagView and how it looks. Sizes are in sp (text) and dp (radius); colours are
 * ARGB values. Fields may be changed until the tag is added.
 */
public class Tag {
    public String text;
    public int tagTextColor = Color.parseColor("#333333");
    /** sp */
    public float tagTextSize = 14f;
    public int layoutColor = Color.parseColor("#EEEEEE");
    public int layoutColorPress = Color.parseColor("#CCCCCC");
    /** dp */
    public float radius = 5f;
    /** Shows a delete mark after the text; tapping it removes the tag. */
    public boolean isDeletable;
    public int deleteIndicatorColor = Color.parseColor("#999999");
    /** sp */
    public float deleteIndicatorSize = 14f;
    /** Icons before and after the text, drawn when hasLeft / hasRight is set. */
    public boolean hasLeft;
    public int leftResource;
    public boolean hasRight;
    public int rightResource;

    public Tag(String text) {
        this.text = text;
    }
}
