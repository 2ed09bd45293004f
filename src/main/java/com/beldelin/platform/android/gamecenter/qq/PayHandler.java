/*
 * Runs the pay dialog's steps on the main looper, keyed by message what. 0 refreshes the balance,
 * 1 handles the pay button, 2 shows a new balance, 3 ends with success, and higher values poll the
 * balance after a recharge. Worker threads post here, so view changes stay on the main thread.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

final class PayHandler extends Handler {
	final YsdkPayDialog dialog;

	PayHandler(YsdkPayDialog ysdkPayDialog, Looper mainLooper) {
		super(mainLooper);
		this.dialog = ysdkPayDialog;
	}

	public final void handleMessage(Message msg) {
		BeldelinUtil.logd("beldelin.QQPayDialog", "msg.what:" + msg.what);
		if (msg.what == 0) {
			// Clearing the token keeps message 1 from paying until a fresh query succeeds.
			this.dialog.token = "";

			BeldelinToastUtil.showProgressDialog(this.dialog.context, "", "正在查询余额，请稍后...");
			YsdkPayDialog.queryBalance(this.dialog, this.dialog.price * this.dialog.rate / 100, 0);
		} else if (msg.what == 1) {
			if (TextUtils.isEmpty(this.dialog.token))
				BeldelinToastUtil.showMessage(this.dialog.context, "获取余额失败，请刷新余额");
			else if (this.dialog.balance < this.dialog.price) {
				// Recharges only the shortfall as a request amount: price 600, balance 250 and
				// rate 10 give (600 - 250) * 10 / 100 = 35.
				final int amount = (this.dialog.price - this.dialog.balance) * this.dialog.rate / 100;
				YsdkPayDialog.doPay(this.dialog, amount);
			} else {
				YsdkPayDialog.confirmPay(this.dialog, this.dialog.price * this.dialog.rate / 100);
			}
		} else if (msg.what == 2) {
			// A new balance cancels any post-recharge poll still waiting.
			for (int i = 4; i < 8; i++) {
				removeMessages(i);
			}
			// Refreshes the balance again after 5 minutes, in place of a refresh already pending.
			removeMessages(0);
			sendEmptyMessageDelayed(0, 300000L);
			this.dialog.balanceView.setText((this.dialog.balance / 100.0F) + " 元");
			if (this.dialog.balance < this.dialog.price)
				this.dialog.payButton.setText("支付 " + ((this.dialog.price - this.dialog.balance) / 100.0F)
						+ " 元购买");
			else {
				this.dialog.payButton.setText("确认购买");
			}
			BeldelinToastUtil.hideProgressDialog();
		} else if (msg.what == 3) {
			this.dialog.dismiss();
			this.dialog.listener.onComplete(0, "购买成功");
		} else if (msg.what > 3) {
			BeldelinToastUtil.showProgressDialog(this.dialog.context, "", "正在查询充值结果，请稍后...");
			YsdkPayDialog.queryBalance(this.dialog, this.dialog.price * this.dialog.rate / 100, msg.what);
			// Each stage below 7 schedules the next one five seconds later, so a poll begun at 4
			// runs four queries, stages 4 to 7.
			if (msg.what >= 7)
				return;
			sendEmptyMessageDelayed(msg.what + 1, 5000L);
		}
	}
}
