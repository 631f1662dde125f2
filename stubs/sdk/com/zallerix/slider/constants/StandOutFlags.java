// Stand-in for the StandOut floating-window library: the flags a window answers from getFlags.
package com.zallerix.slider.constants;

public class StandOutFlags {

    /** Dragging the window's body moves the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;

    /** The window never takes key focus, so keys keep going to the app below. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
}
