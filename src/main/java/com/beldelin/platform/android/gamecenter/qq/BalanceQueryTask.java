/*
 * Queries the account balance on a pool thread and hands the result back to the pay dialog. On
 * success it stores the balance and token and posts message 2 to the dialog's handler. During
 * post-recharge polling, retcode 10 goes straight to paying from the balance. Other failures are
 * reported only for a user refresh (stage 0) or the last poll (stage 7).
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONObject;

final class BalanceQueryTask implements Runnable {
	final YsdkPayDialog dialog;
	final int amount;
	final int stage;

	BalanceQueryTask(YsdkPayDialog ysdkPayDialog, int amount, int stage) {
		this.dialog = ysdkPayDialog;
		this.amount = amount;
		this.stage = stage;
	}

	public final void run() {
		Bundle param = this.dialog.getParam(this.amount);
		// only the keys are logged, the values carry the open key and pay token
		BeldelinUtil.logd("beldelin.QQPayDialog", ":qqGetBalance:" + param.keySet());
		try {
			String response = BeldelinUtil.openUrl(Beldelin.getPayInterfaceUrl("myapp/getbalance.php"),
					"POST", param, "");
			JSONObject json = BeldelinUtil.parseJson(response);
			int retcode = json.getInt("retcode");
			JSONObject data = json.getJSONObject("data");
			if (retcode == 0) {
				// Converts the server balance into the dialog's price unit: with rate 10, a
				// balance of 50 becomes 50 * 100 / 10 = 500.
				this.dialog.balance = (data.getInt("balance") * 100 / this.dialog.rate);
				this.dialog.token = data.getString("token");
				this.dialog.handler.sendEmptyMessage(2);
			} else if ((retcode == 10) && (this.stage > 0)) {
				this.dialog.balance = (data.getInt("balance") * 100 / this.dialog.rate);
				this.dialog.token = data.getString("token");
				YsdkPayDialog.confirmPay(this.dialog, this.dialog.price * this.dialog.rate / 100);
			} else if ((this.stage == 0) || (this.stage == 7)) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(this.dialog.context, "查询失败，" + json.get("msg"));
			}
		} catch (Exception e) {
			if ((this.stage == 0) || (this.stage == 7)) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinToastUtil.showMessage(this.dialog.context, "查询失败，请稍后再试");
			}
		}
	}
}
