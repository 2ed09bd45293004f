/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that is not rebuilt here. Logins answer
 * with the account put by setAccount, recharges answer unpaid unless a test calls setPaid(true).
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

public final class YSDKApi {
	private static UserListener userListener;
	private static UserLoginRet account;
	private static boolean paid;

	/** Puts the account that the next logins and profile queries answer with; null removes it. */
	public static void setAccount(UserLoginRet loginRet) {
		account = loginRet;
	}

	/** For tests alone: makes recharges answer paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void login(ePlatform platform) {
		Log.d("YSDK", "login " + platform);
		UserLoginRet ret = new UserLoginRet();
		if (account == null) {
			ret.flag = 1;
			ret.msg = "login failed: no account";
		} else {
			ret.openId = account.openId;
			ret.nickName = account.nickName;
			ret.pf = account.pf;
			ret.pfKey = account.pfKey;
			// QQ gives a pay token, WeChat an access token.
			if (platform == ePlatform.QQ)
				ret.payToken = account.payToken;
			else
				ret.accessToken = account.accessToken;
		}
		// The listener is called before login returns, unlike YSDK, which answers after the
		// sign-in in QQ or WeChat.
		userListener.OnLoginNotify(ret);
	}

	public static void queryUserInfo(ePlatform platform) {
		Log.d("YSDK", "queryUserInfo " + platform);
		UserRelationRet ret = new UserRelationRet();
		ret.platform = platform;
		if (account == null) {
			ret.flag = 1;
		} else {
			ret.openId = account.openId;
			ret.nickName = account.nickName;
		}
		userListener.OnRelationNotify(ret);
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
			String ext, PayListener listener) {
		Log.d("YSDK", "recharge zoneId=" + zoneId + " saveValue=" + saveValue + " isCanChange=" + isCanChange
				+ " resData=" + (resData == null ? 0 : resData.length) + " bytes");
		PayRet ret = new PayRet();
		if (!paid) {
			ret.flag = 1;
			ret.msg = "未支付";
		}
		listener.OnPayNotify(ret);
	}

	public static void handleIntent(Intent intent) {
		Log.d("YSDK", "handleIntent " + intent);
	}
}
