/*
 * Second login result callback with the same steps: hide the progress dialog and run the stub's
 * success step on code 0. Then, when an outer listener is set, forward the result to it and finish
 * the flow.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class LoginListenerAlt implements Beldelin.RegistListener {
	final BeldelinProxyStubImpl4qq stub;

	LoginListenerAlt(BeldelinProxyStubImpl4qq beldelinProxyStubImpl4qq) {
		this.stub = beldelinProxyStubImpl4qq;
	}

	public final void onComplete(int code, String message, BeldelinEntity beldelinEntity) {
		BeldelinToastUtil.hideProgressDialog();
		if (code == 0) {
			BeldelinProxyStubImpl4qq.onLoginSuccess(this.stub);
		}

		// A non-zero code stops after hiding the dialog, so the outer listener hears only
		// successes.
		if (code == 0 && BeldelinProxyStubImpl4qq.getLoginListener(this.stub) != null) {
			BeldelinProxyStubImpl4qq.getLoginListener(this.stub).onComplete(code, message, beldelinEntity);

			BeldelinProxyStubImpl4qq.afterLoginCallback(this.stub);
			BeldelinProxyStubImpl4qq.finishLoginFlow(this.stub);
		}
	}
}
