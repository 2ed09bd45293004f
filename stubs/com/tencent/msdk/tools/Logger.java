/* Stand-in for Tencent MSDK's logger. */
package com.tencent.msdk.tools;

import android.util.Log;

public final class Logger {
	public static void d(String msg) {
		Log.d("MSDK", msg);
	}
}
