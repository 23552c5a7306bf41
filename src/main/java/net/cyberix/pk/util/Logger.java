package net.cyberix.pk.util;

import android.util.Log;

/**
 * One debug log line per call, under the tag "pk".
 */
public final class Logger {
	public static void log(String msg) {
		Log.d("pk", msg);
	}
}
