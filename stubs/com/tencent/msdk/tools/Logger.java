package com.tencent.msdk.tools;

import android.util.Log;

/** Stand-in for Tencent MSDK's logger. */
public final class Logger {
	public static void d(String msg) {
		Log.d("MSDK", msg);
	}
}
