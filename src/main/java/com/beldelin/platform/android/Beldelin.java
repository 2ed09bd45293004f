package com.beldelin.platform.android;

import android.os.Bundle;

import com.beldelin.platform.android.common.ThreadPool;

/**
 * The SDK's entry for the channels: the player and the purchase under way, the settings read from
 * the meta-data, and asynchronous requests to the pay server.
 */
public class Beldelin {
	/**
	 * Written by the QQ channel: userId and uname after each successful login, the other three on
	 * every pay call.
	 */
	public static String userId;
	public static String uname;
	public static String productId;
	public static String serverId;
	public static String partenersOrderId;

	public static String getUserId() {
		return userId;
	}

	public static String getUname() {
		return uname;
	}

	public static String getProductId() {
		return productId;
	}

	public static String getServerId() {
		return serverId;
	}

	public static String getPartenersOrderId() {
		return partenersOrderId;
	}

	public static boolean isDebug() {
		// False when the meta-data has no Beldelin.debug entry.
		return BeldelinProxy.getInstance().getMetaData().getBoolean("Beldelin.debug");
	}

	/**
	 * The meta-data string Beldelin.payInterfaceUrl followed by path.
	 */
	public static String getPayInterfaceUrl(String path) {
		// Without the meta-data key, getString gives null and the result starts with the text
		// "null".
		return BeldelinProxy.getInstance().getMetaData().getString("Beldelin.payInterfaceUrl") + path;
	}

	/**
	 * Sends a copy of params, so later changes to the caller's Bundle don't reach this request.
	 */
	public static void asyncRequest(final String url, Bundle params, final String method,
			final RequestListener listener) {
		final Bundle copy = new Bundle(params);
		ThreadPool.INSTANCE.addTask(new Runnable() {
			public void run() {
				try {
					// If onComplete itself throws, onException runs too, so one request can reach
					// both methods.
					listener.onComplete(BeldelinUtil.openUrl(url, method, copy, ""));
				} catch (Exception e) {
					listener.onException(e);
				}
			}
		});
	}

	public static interface RegistListener {
		public void onComplete(int code, String message, BeldelinEntity entity);
	}

	/**
	 * Code 0 bought, 1 error, 2 cancelled.
	 */
	public static interface PurchaseDialogListener {
		public void onComplete(int code, String message);
	}

	/**
	 * Called on a worker thread with the server's answer, or with the failure.
	 */
	public static interface RequestListener {
		public void onComplete(String response);

		public void onException(Exception e);
	}
}
