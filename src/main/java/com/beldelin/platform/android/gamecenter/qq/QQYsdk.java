/*
 * Static entry points for the YSDK variant of the QQ and WeChat integration. They handle profile
 * queries, intent forwarding, the immersive icon's bbs feature, and award requests to
 * qq/award.php. The award calls share one static Bundle and do nothing until it is set.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.user.UserRelationRet;

public class QQYsdk {
	public static RelationNotify relationNotify;

	public static void WGQueryMyInfo(RelationNotify notify) {
		QQYsdk.relationNotify = notify;
		// The game's ysdk_login setting picks the platform: 0 queries the QQ profile, and any
		// other value queries the WeChat one.
		if (BeldelinProxy.getInstance().gameInfo.getInt("ysdk_login") == 0) {
			YSDKApi.queryUserInfo(ePlatform.QQ);
		} else {
			YSDKApi.queryUserInfo(ePlatform.WX);
		}
	}

	public static Bundle userAwardParam;

	public static void getUserAward(String taskid, Beldelin.RequestListener listener) {
		if (QQYsdk.userAwardParam != null) {
			QQYsdk.userAwardParam.putString("taskid", taskid);
			QQYsdk.userAwardParam.putString("cmd", "1");
			// isDebug is sent as the string true or false; cmd 1 marks the get request and cmd 2
			// the send request.
			QQYsdk.userAwardParam.putString("debug", Beldelin.isDebug() + "");
			Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"), QQYsdk.userAwardParam, "POST",
					listener);
		}
	}

	public static Bundle getUserAwardParam() {
		return QQYsdk.userAwardParam;
	}

	public static void onNewIntent(Intent intent) {
		BeldelinUtil.logd("BeldelinQQYsdk", "onNewIntent");
		BeldelinUtil.logd("BeldelinQQYsdk", "onNewIntent");
		YSDKApi.handleIntent(intent);
	}

	public static void sendUserAward(String taskid, String awardids, Beldelin.RequestListener listener) {
		// The Bundle is shared and changed in place, so the taskid, cmd and awardids from this
		// call remain in it for the next request.
		if (QQYsdk.userAwardParam != null) {
			QQYsdk.userAwardParam.putString("taskid", taskid);
			QQYsdk.userAwardParam.putString("cmd", "2");
			QQYsdk.userAwardParam.putString("awardids", awardids);
			QQYsdk.userAwardParam.putString("debug", Beldelin.isDebug() + "");
			Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"), QQYsdk.userAwardParam, "POST",
					listener);
		}
	}
	public static interface RelationNotify {
		public void OnRelationNotify(UserRelationRet relationRet);
	}
	public static void showWeb(){
		// 平台专属接口
		ImmersiveIconApi.getInstance().performFeature("bbs");
	}
}
