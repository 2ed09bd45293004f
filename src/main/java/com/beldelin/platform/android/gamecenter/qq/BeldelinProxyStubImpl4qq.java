/*
 * Connects a game's Activity to YSDK for the QQ channel. Building it registers this object as
 * YSDK's user listener, so the newest instance gets the answers. OnLoginNotify stores the openId,
 * both tokens, pf and pfKey for later pay and award requests. pay records the order in Beldelin's
 * static fields and opens a RechargeDialog from the stored product, price and meta-data rate. The
 * static helpers take the instance as an argument, which lets other classes in the package read
 * its private state and drive the login flow.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.io.IOException;
import java.io.InputStream;

/**
 * The QQ channel's entry: the game creates it with its Activity, logs in through YSDK and buys
 * through the purchase dialog.
 */
public class BeldelinProxyStubImpl4qq implements UserListener {
	private final Activity context;
	private final BeldelinProxy proxy;
	private final byte[] resData;
	private Beldelin.RegistListener loginListener;
	String openId;
	String appId;
	private String nickName;
	private String pf;
	private String pfKey;
	String qqToken;
	String wxToken;

	private String productName;
	private int price;
	private Beldelin.PurchaseDialogListener purchaseListener;
	/**
	 * Replaced on each pay call; refreshBalance reaches whichever dialog is current, so it needs
	 * pay to have run at least once.
	 */
	RechargeDialog dialog;

	public BeldelinProxyStubImpl4qq(Activity activity) {
		this.context = activity;
		this.proxy = BeldelinProxy.getInstance();
		this.proxy.setContext(activity);
		// setContext on the line above must come first, because getMetaData reads through that
		// context, so the meta-data must be installed before this object is built.
		this.appId = this.proxy.getMetaData().getString("Beldelin.qq.appId");
		YSDKApi.setUserListener(this);
		// The coin that YSDK's recharge shows.
		try (InputStream in = BeldelinProxyStubImpl4qq.class.getResourceAsStream("coin.png")) {
			this.resData = in.readAllBytes();
		} catch (IOException e) {
			// Rethrown unchecked, so a failed read stops construction instead of leaving the final
			// field without a value.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * ysdk_login 0 logs in on QQ, anything else on WeChat; only a success reaches the listener.
	 */
	public void login(Beldelin.RegistListener listener) {
		this.loginListener = listener;
		BeldelinToastUtil.showProgressDialog(this.context, "", "正在登录，请稍后...");
		// Bundle.getInt gives 0 when ysdk_login was never put, so QQ is the default platform.
		YSDKApi.login(getLoginType(this) == 0 ? ePlatform.QQ : ePlatform.WX);
	}

	/**
	 * The price in cents.
	 */
	public void pay(String productId, String productName, int price, String serverId, String partenersOrderId,
			Beldelin.PurchaseDialogListener listener) {
		// These are static, so a second pay overwrites the first order's ids for every reader of
		// Beldelin.
		Beldelin.productId = productId;
		Beldelin.serverId = serverId;
		Beldelin.partenersOrderId = partenersOrderId;
		this.productName = productName;
		this.price = price;
		this.purchaseListener = listener;
		purchase(this);
	}

	public void OnLoginNotify(UserLoginRet ret) {
		BeldelinEntity entity = null;
		// flag 0 is success. On failure the fields keep the previous login's values, and entity
		// stays null.
		if (ret.flag == 0) {
			this.openId = ret.openId;
			this.nickName = ret.nickName;
			this.pf = ret.pf;
			this.pfKey = ret.pfKey;
			this.qqToken = ret.payToken;
			// Both tokens are overwritten on each success, so a WeChat login that carries no pay
			// token sets qqToken to null.
			this.wxToken = ret.accessToken;
			entity = new BeldelinEntity(ret.openId, ret.nickName);
		}
		// Passes flag, msg and the entity (null on failure) to a LoginListener, which is given
		// this instance to reach the helpers below.
		new LoginListener(this).onComplete(ret.flag, ret.msg, entity);
	}

	public void OnRelationNotify(UserRelationRet ret) {
		if (QQYsdk.relationNotify != null) {
			QQYsdk.relationNotify.OnRelationNotify(ret);
		}
	}

	static Context getContext(BeldelinProxyStubImpl4qq stub) {
		return stub.context;
	}

	static BeldelinProxy getProxy(BeldelinProxyStubImpl4qq stub) {
		return stub.proxy;
	}

	static Beldelin.RegistListener getLoginListener(BeldelinProxyStubImpl4qq stub) {
		return stub.loginListener;
	}

	static int getLoginType(BeldelinProxyStubImpl4qq stub) {
		return stub.proxy.gameInfo.getInt("ysdk_login");
	}

	static byte[] getResData(BeldelinProxyStubImpl4qq stub) {
		return stub.resData;
	}

	static String getPf(BeldelinProxyStubImpl4qq stub) {
		return stub.pf;
	}

	static String getPfKey(BeldelinProxyStubImpl4qq stub) {
		return stub.pfKey;
	}

	/**
	 * Lets award requests through after a login.
	 */
	static void onLoginSuccess(BeldelinProxyStubImpl4qq stub) {
		Bundle param = new Bundle();
		param.putString("openid", stub.openId);
		// With ysdk_login 0 the QQ pay token becomes the openkey; any other value sends the WeChat
		// access token.
		param.putString("openkey", getLoginType(stub) == 0 ? stub.qqToken : stub.wxToken);
		param.putString("pf", stub.pf);
		param.putString("pfkey", stub.pfKey);
		// Replaces the whole Bundle, so award requests carry only the latest login's values.
		QQYsdk.userAwardParam = param;
	}

	static void afterLoginCallback(BeldelinProxyStubImpl4qq stub) {
		Beldelin.userId = stub.openId;
		Beldelin.uname = stub.nickName;
	}

	/**
	 * One login call gets one answer.
	 */
	static void finishLoginFlow(BeldelinProxyStubImpl4qq stub) {
		stub.loginListener = null;
	}

	static void purchase(BeldelinProxyStubImpl4qq stub) {
		// getInt gives 0 when Beldelin.qq.rate is missing from the meta-data.
		int rate = stub.proxy.getMetaData().getInt("Beldelin.qq.rate");
		stub.dialog = new RechargeDialog(stub, stub.context, stub.productName, stub.price, rate,
				stub.purchaseListener);
		stub.dialog.show();
	}

	static void refreshBalance(BeldelinProxyStubImpl4qq stub) {
		// Throws NullPointerException if pay has never run, because dialog is then still null.
		stub.dialog.handler.sendEmptyMessage(0);
	}
}
