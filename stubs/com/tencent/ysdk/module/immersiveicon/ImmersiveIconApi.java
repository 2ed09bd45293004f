/* Stand-in for Tencent YSDK's immersive icon: logs the feature that it is asked for. */
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

public final class ImmersiveIconApi {
	private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

	public static ImmersiveIconApi getInstance() {
		return INSTANCE;
	}

	public void performFeature(String feature) {
		Log.d("YSDK", "performFeature " + feature);
	}
}
