package com.android.app.core.util;

import android.text.TextUtils;

public class PhoneVerifyUtil {
	/**
	 * Only null or empty input returns false. Any other text is accepted.
	 */
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return true;
	}

}
