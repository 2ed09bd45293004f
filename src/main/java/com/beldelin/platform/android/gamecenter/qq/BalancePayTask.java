/*
 * Posts the dialog's parameters for amount to myapp/pay.php, off the main thread. On every outcome
 * the progress dialog is hidden first. A nonzero retcode toasts the server's msg, and a network or
 * parse failure, including a missing retcode, toasts a generic retry message; neither path closes
 * the purchase dialog.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONObject;

/**
 * Pays from the balance with the token of the last query; retcode 0 ends the purchase through
 * handler message 3.
 */
final class BalancePayTask implements Runnable {
	final YsdkPayDialog dialog;
	final int amount;

	BalancePayTask(YsdkPayDialog ysdkPayDialog, int amount) {
		this.dialog = ysdkPayDialog;
		this.amount = amount;
	}

	public final void run() {
		Bundle param = this.dialog.getParam(this.amount);
		param.putString("token", this.dialog.token);
		// Logs only the parameter names, not their values.
		BeldelinUtil.logd("beldelin.QQPayDialog", ":qqPay:" + param.keySet());
		try {
			String response = BeldelinUtil.openUrl(Beldelin.getPayInterfaceUrl("myapp/pay.php"), "POST", param, "");
			JSONObject json = BeldelinUtil.parseJson(response);
			BeldelinToastUtil.hideProgressDialog();
			if (json.getInt("retcode") == 0) {
				this.dialog.handler.sendEmptyMessage(3);
			} else {
				BeldelinToastUtil.showMessage(this.dialog.context, "购买失败，" + json.get("msg"));
			}
		} catch (Exception e) {
			BeldelinToastUtil.hideProgressDialog();
			BeldelinToastUtil.showMessage(this.dialog.context, "购买失败，请稍后再试");
		}
	}
}
