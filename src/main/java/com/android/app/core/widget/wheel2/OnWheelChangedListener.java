package com.android.app.core.widget.wheel2;

/**
 * CityWheelView implements this to cascade province and city changes.
 */
public interface OnWheelChangedListener {

    /**
     * 当wheel值变化时调用
     * @param wheel 
     * @param oldValue 旧値
     * @param newValue 新値
     */
    void onChanged(WheelView2 wheel, int oldValue, int newValue);
}
