package com.android.app.core.widget.wheel2;

/**
 * wheel滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滚轮滚动时调用
	 * @param wheel
	 */
	void onScrollingStarted(WheelView2 wheel);
	
	/**
	 * 滚轮停止滚动时调用
	 * @param wheel
	 */
	void onScrollingFinished(WheelView2 wheel);
}
