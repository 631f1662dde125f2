package com.android.app.core.widget;

/**
 * 控件配置类
 */
public class WidgetConfig {

}
