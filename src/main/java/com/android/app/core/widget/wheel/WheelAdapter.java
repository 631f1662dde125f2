package com.android.app.core.widget.wheel;

public interface WheelAdapter {
	/**
	 * getItem expects an index from 0 to getItemsCount() - 1.
	 */
	int getItemsCount();
	
	/**
	 * 获取适配器内容
	 * @return
	 */
	String getItem(int index);
	
    /**
     * 获取wheel 内容的最大长度
     * @return
     */
    int getMaximumLength();
}
