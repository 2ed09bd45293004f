/*
 * Builds the request Bundle that the pay dialog uses for both the balance query and the YSDK
 * recharge. It draws on the stub's login state, the role's zone and the app meta-data. The Bundle
 * carries plain keys read by doPay, an ext JSON with the account and payment fields, and a
 * customData JSON with the game user and order ids.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.content.Context;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

final class RechargeDialog extends YsdkPayDialog {
	final BeldelinProxyStubImpl4qq stub;

	RechargeDialog(BeldelinProxyStubImpl4qq beldelinProxyStubImpl4qq, Context context, String name,
			int price, int rate, Beldelin.PurchaseDialogListener listener) {
		super(context, name, price, rate, listener);
		this.stub = beldelinProxyStubImpl4qq;
	}

	protected final Bundle getParam(int amount) {
		Bundle param = new Bundle();
		// Falls back to zone 1 when the role info holds no zoneId.
		String zoneId = "1";
		if (BeldelinProxyStubImpl4qq.getProxy(this.stub).roleInfo.containsKey("zoneId")) {
			zoneId = String.valueOf(BeldelinProxyStubImpl4qq.getProxy(this.stub).roleInfo.get("zoneId"));
		}
		byte[] resData = BeldelinProxyStubImpl4qq.getResData(this.stub);
		// The isCanChange flag comes from the meta-data key Beldelin.qq.isCanChange.
		boolean isCanChange = BeldelinProxyStubImpl4qq.getProxy(this.stub).getMetaData()
				.getBoolean("Beldelin.qq.isCanChange");
		String saveValue = String.valueOf(amount);
		String openKey;
		// Login type 0 is QQ and uses the QQ token; any other type uses the WeChat token.
		if (BeldelinProxyStubImpl4qq.getLoginType(this.stub) == 0) {
			openKey = this.stub.qqToken;
		} else {
			openKey = this.stub.wxToken;
		}

		param.putString("zoneId", zoneId);
		param.putByteArray("resData", resData);
		param.putBoolean("isCanChange", isCanChange);
		param.putString("saveValue", saveValue);
		param.putString("openKey", openKey);
		List params = new ArrayList();
		// Each entry is a key and a value already joined by the quote-colon-quote sequence, for
		// BeldelinUtil.listToJson to assemble.
		params.add("openid\":\"" + this.stub.openId);
		params.add("openkey\":\"" + openKey);
		// Only QQ logins send a pay token; WeChat sends an empty one.
		params.add("pay_token\":\""
				+ (BeldelinProxyStubImpl4qq.getLoginType(this.stub) == 0 ? this.stub.qqToken : ""));
		params.add("account_type\":\"" + (BeldelinProxyStubImpl4qq.getLoginType(this.stub) == 0 ? "qq" : "wx"));// 微信登录用wx
		params.add("appid\":\"" + this.stub.appId);
		params.add("zoneid\":\"" + zoneId);
		params.add("pf\":\"" + BeldelinProxyStubImpl4qq.getPf(this.stub));
		params.add("pfkey\":\"" + BeldelinProxyStubImpl4qq.getPfKey(this.stub));
		// amt is the request amount passed in, and saveValue holds the same number for the
		// recharge call.
		params.add("amt\":\"" + amount);

		boolean pay_test = BeldelinProxyStubImpl4qq.getProxy(this.stub).getMetaData()
				.getBoolean("Beldelin.qq.payTest");
		// The meta-data key Beldelin.qq.payTest picks the test or release environment.
		params.add("payEvn\":\"" + (pay_test ? "test" : "release"));
		param.putString("ext", BeldelinUtil.listToJson(params));
		List custom_params = new ArrayList();
		custom_params.add("uid\":\"" + Beldelin.getUserId());
		custom_params.add("uname\":\"" + Beldelin.getUname());
		custom_params.add("pid\":\"" + Beldelin.getProductId());
		custom_params.add("rid\":\"" + Beldelin.getServerId());
		custom_params.add("pay_partners_order_id\":\"" + Beldelin.getPartenersOrderId());
		param.putString("customData", BeldelinUtil.listToJson(custom_params));
		return param;
	}
}
