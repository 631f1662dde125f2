package com.android.app.core.widget.photoview;

/**
 * Follows the android.util.Log set of calls: one int-returning method per level from v to e, each
 * with an optional Throwable.
 */
public interface Logger {

		int v(String tag, String msg);

		int v(String tag, String msg, Throwable tr);

		int d(String tag, String msg);

		int d(String tag, String msg, Throwable tr);

		int i(String tag, String msg);

		int i(String tag, String msg, Throwable tr);

		int w(String tag, String msg);

		int w(String tag, String msg, Throwable tr);

		int e(String tag, String msg);

		int e(String tag, String msg, Throwable tr);
	}
