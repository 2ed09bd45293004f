/*
 * Keeps one shared progress dialog and shows short toasts, sending each UI step through runOnMain.
 * A caller on a worker thread therefore returns at once, and the dialog or toast appears later, on
 * the main thread.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Worker threads call these too, so each runs its UI on the main looper.
 */
public class BeldelinToastUtil {
	/**
	 * Read and written only inside runOnMain tasks, so only the main thread touches it; null while
	 * no dialog shows.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Shows the one progress dialog, replacing one that shows.
	 */
	public static void showProgressDialog(final Context context, final String title, final String message) {
		runOnMain(new Runnable() {
			public void run() {
				dismissProgressDialog();
				progressDialog = ProgressDialog.show(context, title, message);
			}
		});
	}

	public static void hideProgressDialog() {
		runOnMain(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	public static void showMessage(final Context context, final String message) {
		runOnMain(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * On the main thread the task runs before this returns. From any other thread it is queued,
	 * and runs after the caller has moved on.
	 */
	private static void runOnMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
