/* Stand-in for Tencent MSDK, which QQSdk alone calls: each call logs what it was given. */
package com.tencent.msdk.api;

import android.content.Intent;
import android.util.Log;

public final class WGPlatform {
	public static void WGQueryQQMyInfo() {
		Log.d("MSDK", "WGQueryQQMyInfo");
	}

	public static void WGQueryWXMyInfo() {
		Log.d("MSDK", "WGQueryWXMyInfo");
	}

	public static void handleCallback(Intent intent) {
		Log.d("MSDK", "handleCallback " + intent);
	}
}
