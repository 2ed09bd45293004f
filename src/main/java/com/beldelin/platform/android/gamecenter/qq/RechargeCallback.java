package com.beldelin.platform.android.gamecenter.qq;

import com.beldelin.platform.android.BeldelinToastUtil;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * A paid recharge starts the balance polls 4 to 7; otherwise YSDK's message shows and the dialog
 * stays.
 */
final class RechargeCallback implements PayListener {
	final YsdkPayDialog dialog;

	RechargeCallback(YsdkPayDialog ysdkPayDialog) {
		this.dialog = ysdkPayDialog;
	}

	public final void OnPayNotify(PayRet ret) {
		if (ret.flag == 0) {
			this.dialog.handler.sendEmptyMessage(4);
		} else {
			// A failed recharge leaves the purchase listener unanswered, so the player can try
			// again in the same dialog.
			BeldelinToastUtil.showMessage(this.dialog.context, ret.msg);
		}
	}
}
