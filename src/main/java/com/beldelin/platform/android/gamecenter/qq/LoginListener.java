/*
 * Login result callback that always hides the progress dialog first. On code 0 it runs the stub's
 * success step, and only then, if the stub holds an outer listener, forwards the result and
 * finishes the login flow.
 */
package com.beldelin.platform.android.gamecenter.qq;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class LoginListener implements Beldelin.RegistListener {
	final BeldelinProxyStubImpl4qq stub;

	LoginListener(BeldelinProxyStubImpl4qq beldelinProxyStubImpl4qq) {
		this.stub = beldelinProxyStubImpl4qq;
	}

	public final void onComplete(int code, String message, BeldelinEntity beldelinEntity) {
		BeldelinToastUtil.hideProgressDialog();
		if (code == 0) {
			BeldelinProxyStubImpl4qq.onLoginSuccess(this.stub);
		}

		// Failure codes are not forwarded to the outer listener.
		if (code == 0 && BeldelinProxyStubImpl4qq.getLoginListener(this.stub) != null) {
			BeldelinProxyStubImpl4qq.getLoginListener(this.stub).onComplete(code, message, beldelinEntity);

			BeldelinProxyStubImpl4qq.afterLoginCallback(this.stub);
			BeldelinProxyStubImpl4qq.finishLoginFlow(this.stub);
		}
	}
}
