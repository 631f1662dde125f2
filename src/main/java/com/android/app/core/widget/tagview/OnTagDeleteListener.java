package com.android.app.core.widget.tagview;

public interface OnTagDeleteListener {
    /**
     * Receives the removed tag together with the position it held.
     */
    void onTagDeleted(Tag tag, int position);
}
