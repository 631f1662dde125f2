/*
 * Callback interface through which IM connection state changes are reported.
 */
package com.brilatra.app.chatmaster.service.im;

public abstract interface ImConnectionStateListener {
	abstract void connectionStateChanged(ImState.ImConnectionState state);
}
