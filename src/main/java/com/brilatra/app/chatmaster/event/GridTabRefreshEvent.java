/*
 * Empty event object with no fields; its type alone is the signal it carries.
 */
package com.brilatra.app.chatmaster.event;

/**
 * 功能描述：刷新标签栏信息
 */
public class GridTabRefreshEvent {

    public GridTabRefreshEvent() {
    }
}
