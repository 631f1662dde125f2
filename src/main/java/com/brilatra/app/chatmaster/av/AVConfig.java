/*
 * Holds the two Agora keys that AgoraUtil mixes into its login token.
 */
package com.brilatra.app.chatmaster.av;

public class AVConfig {

	public static String AGORA_KEY = "YOUR_AGORA_APP_ID";

	public static String AGORA_SIGN_KEY = "YOUR_AGORA_APP_CERTIFICATE";
}
