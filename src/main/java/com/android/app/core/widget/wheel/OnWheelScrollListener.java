package com.android.app.core.widget.wheel;

/**
 * wheel滚动监听器
 *
 */
public interface OnWheelScrollListener {
	/**
	 * Lets a caller defer work, such as refreshing dependent wheels, until scrolling ends.
	 */
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
