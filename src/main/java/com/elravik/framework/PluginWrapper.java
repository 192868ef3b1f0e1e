/*
 * Queues work onto the Android main looper from any thread, using a fresh Handler on each call.
 */
package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

	/**
	 * Always posts, even on the main thread, so runnables run later and in the order they were queued.
	 */
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
