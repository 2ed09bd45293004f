package com.beldelin.platform.android.gamecenter.qq;

/**
 * Ends a purchase of a product with no name or no price with code 1.
 */
final class InvalidProductTask implements Runnable {
	final YsdkPayDialog dialog;

	InvalidProductTask(YsdkPayDialog ysdkPayDialog) {
		this.dialog = ysdkPayDialog;
	}

	public final void run() {
		// Closed before the listener hears code 1.
		this.dialog.dismiss();
		this.dialog.listener.onComplete(1, "商品信息无效");
	}
}
