package com.brilatra.app.chatmaster.av;

/**
 * value equals the declaration order, from 0 to 9. Keep the two in step if a state is inserted.
 */
public enum AVState {
	OFFLINE(0),
	START(1), //开始呼叫
	REFUSE(2),   //拒绝
	END(3),      //结束
	FAIL(4),      //失败
	USER_JOINED(5),   //建立连接
	USER_LEAVE(6),    //离开
	INVITE(7),        //响铃
	USER_END(8),       //对方挂断
	SELF_END(9);       //自己挂断

	private int value = 0;

	AVState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
