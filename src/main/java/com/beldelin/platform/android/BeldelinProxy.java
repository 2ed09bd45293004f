package com.beldelin.platform.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * One per process: the game's settings and role, filled by the game, and the application's
 * meta-data.
 */
public class BeldelinProxy {
	private static BeldelinProxy instance;

	/** The game's settings; ysdk_login 0 logs in on QQ, anything else on WeChat. */
	public Bundle gameInfo = new Bundle();
	/** The player's role; zoneId is read. */
	public Bundle roleInfo = new Bundle();
	private Context context;

	/**
	 * Synchronized, so two threads calling at once cannot create two instances.
	 */
	public static synchronized BeldelinProxy getInstance() {
		if (instance == null) {
			instance = new BeldelinProxy();
		}
		return instance;
	}

	public void setContext(Context context) {
		// Keeps the application context, so this process-wide object does not hold on to the
		// Activity it was given.
		this.context = context.getApplicationContext();
	}

	/**
	 * An empty Bundle when the application has no meta-data.
	 */
	public Bundle getMetaData() {
		// setContext must run first; before it, context is null and this throws.
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? new Bundle() : metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}
}
