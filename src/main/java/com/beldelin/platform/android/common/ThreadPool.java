package com.beldelin.platform.android.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadPool {
	INSTANCE;

	/**
	 * A cached pool starts a new thread whenever none is idle, so tasks never wait behind one
	 * another.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Runs the task on a worker thread.
	 */
	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
