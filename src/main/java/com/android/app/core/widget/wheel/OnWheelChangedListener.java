package com.android.app.core.widget.wheel;

/**
 * Listener for the older wheel package's WheelView. The wheel2 package has its own copy that takes
 * WheelView2.
 */
public interface OnWheelChangedListener {

    /**
     * 当wheel值变化时调用
     * @param wheel 
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
