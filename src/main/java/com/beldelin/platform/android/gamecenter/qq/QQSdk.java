/*
 * Static entry points for the MSDK-based QQ and WeChat integration. They route a profile query by
 * LOGIN_TYPE, forward intents to the platform, and post award requests to qq/award.php using one
 * shared Bundle.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

public class QQSdk {
	/**
	 * 0 selects the QQ profile query; any other value selects WeChat.
	 */
	public static int LOGIN_TYPE = 0;

	/**
	 * Holds the latest notifier; each query call replaces it.
	 */
	public static RelationNotify relationNotify;

	public static void WGQueryMyInfo(RelationNotify notify) {
		relationNotify = notify;
		if (LOGIN_TYPE == 0)
			WGPlatform.WGQueryQQMyInfo();
		else {
			WGPlatform.WGQueryWXMyInfo();
		}
	}

	public static Bundle userAwardParam;

	public static void getUserAward(String taskid, Beldelin.RequestListener listener) {
		// Without a stored parameter Bundle nothing is sent and the listener is never called.
		if (QQSdk.userAwardParam != null) {
			QQSdk.userAwardParam.putString("taskid", taskid);
			QQSdk.userAwardParam.putString("cmd", "1");
			QQSdk.userAwardParam.putString("debug", Beldelin.isDebug() + "");
			Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"),
					QQSdk.userAwardParam, "POST", listener);
		}
	}

	public static Bundle getUserAwardParam() {
		return QQSdk.userAwardParam;
	}

	public static void onNewIntent(Intent intent) {
		BeldelinUtil.logd("BeldelinQQSdk", "onNewIntent");
		Logger.d("onNewIntent");
		WGPlatform.handleCallback(intent);
	}

	public static void sendUserAward(String taskid, String awardids,
			Beldelin.RequestListener listener) {
		// The same Bundle is changed in place, so the awardids set here stays in it for later
		// getUserAward requests, which send cmd 1.
		if (QQSdk.userAwardParam != null) {
			QQSdk.userAwardParam.putString("taskid", taskid);
			QQSdk.userAwardParam.putString("cmd", "2");
			QQSdk.userAwardParam.putString("awardids", awardids);
			QQSdk.userAwardParam.putString("debug", Beldelin.isDebug() + "");
			Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"),
					QQSdk.userAwardParam, "POST", listener);
		}
	}

	public static interface RelationNotify {
		public void OnRelationNotify(RelationRet relationRet);
	}
}
