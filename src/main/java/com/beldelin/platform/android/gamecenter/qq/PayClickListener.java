/*
 * Click handler for buying that shows a wait dialog first and then hands the purchase to the stub;
 * nothing here hides the dialog again.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.view.View;

import com.beldelin.platform.android.BeldelinToastUtil;

final class PayClickListener implements View.OnClickListener {
	final BeldelinProxyStubImpl4qq stub;

	PayClickListener(BeldelinProxyStubImpl4qq beldelinProxyStubImpl4qq) {
		this.stub = beldelinProxyStubImpl4qq;
	}

	public final void onClick(View view) {
		BeldelinToastUtil.showProgressDialog(BeldelinProxyStubImpl4qq.getContext(this.stub), "", "请稍后...");
		BeldelinProxyStubImpl4qq.purchase(this.stub);
	}
}
