package com.android.app.core.widget.wheel2;

/**
 * itemIndex is the adapter index of the tapped item.
 */
public interface OnWheelClickedListener {
	/**
	 * wheel item点击时调用
	 * @param wheel
	 * @param itemIndex
	 */
	void onItemClicked(WheelView2 wheel, int itemIndex);
}
