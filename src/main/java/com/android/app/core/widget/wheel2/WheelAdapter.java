package com.android.app.core.widget.wheel2;

/**
 * Text-only adapter. WheelViewAdapter is the form that supplies views.
 */
public interface WheelAdapter {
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
