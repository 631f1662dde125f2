/*
 * Builds a lowercased Agora login token shaped version:seconds:digest, where the digest comes from
 * the MD5 helper over the uid, both keys and that same seconds value.
 */
package com.brilatra.app.chatmaster.av;

import com.android.app.core.util.MD5;

public class AgoraUtil {

	public static String getAgoraLoginToken(String agUid) {
		String version = "1";
		long currentTime = System.currentTimeMillis() / 1000;

		StringBuffer sb = new StringBuffer();
		sb.append(version)
		  .append(":")
		  .append(currentTime)
		  .append(":");

		StringBuilder token = new StringBuilder();
		token.append(agUid).append(AVConfig.AGORA_KEY).append(AVConfig.AGORA_SIGN_KEY).append(currentTime);

		sb.append(MD5.getStringMD5(token.toString()));
		return sb.toString().toLowerCase();
	}
}
