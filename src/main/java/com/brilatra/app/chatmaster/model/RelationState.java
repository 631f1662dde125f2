/*
 * Carries a user's online state and contact type, defaulting to offline and not yet contacted.
 */
package com.brilatra.app.chatmaster.model;

public class RelationState {
    /**
     * These are not final, so any code can reassign the ONLINE and OFFLINE values at run time.
     */
    public static int ONLINE = 1;
    public static int OFFLINE = 0;
    private int im_state = 0;
    private int type = 2; //1联系过，2，未联系

    public int getIm_state() {
        return im_state;
    }

    public void setIm_state(int im_state) {
        this.im_state = im_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
