package com.android.app.core.widget.tagview;

public interface OnTagClickListener {
    /**
     * Called when a tag is tapped, with the tag and its position.
     */
    void onTagClick(Tag tag, int position);
}
