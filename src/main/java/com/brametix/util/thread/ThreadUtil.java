package com.brametix.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static final ExecutorService CACHE_EXECUTOR = Executors.newCachedThreadPool(r -> {
		// The default factory's naming and priority are kept; only the daemon flag changes. The
		// cached pool reuses idle threads and adds new ones without limit.
		Thread t = Executors.defaultThreadFactory().newThread(r);
		t.setDaemon(true);
		return t;
	});

	/**
	 * One shared cached pool; its threads are daemons, so it never keeps the JVM alive.
	 */
	public static ExecutorService getCacheExecutor() {
		return CACHE_EXECUTOR;
	}
}
