package com.brilatra.app.chatmaster.av;

/**
 * Single listener for every call event. state is one of AVState, and message carries the text for
 * that event.
 */
public interface AVCallback {

	/**
	 * @param state 回调状态
	 * @param account 坐席id
	 * @param message 回调内容
	 */
	void avListener(AVState state, String account , String message);
}
