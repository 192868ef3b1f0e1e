/*
 * Reads developer settings from a properties file on the classpath into a table, tells whether an
 * active network is connected, and forwards debug and error messages to Android's log.
 */
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class PluginHelper {

	private static final String DEVELOPER_INFO = "/developer_info.properties";

	/**
	 * The developer info (unit ids, banner position) from developer_info.properties.
	 */
	public static Hashtable<String, String> getParamsInfo() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		Properties props = new Properties();
		// The leading slash looks the file up from the classpath root. If it is missing, the
		// stream is null and load throws; the catch logs this, and an empty table is returned.
		try (InputStream in = PluginHelper.class.getResourceAsStream(DEVELOPER_INFO)) {
			props.load(in);
		} catch (Exception e) {
			LogE("PluginHelper", "Error when reading " + DEVELOPER_INFO, e);
		}
		// Only keys with string values are listed, so getProperty never returns null here, which
		// Hashtable would reject.
		for (String key : props.stringPropertyNames()) {
			info.put(key, props.getProperty(key));
		}
		return info;
	}

	public static boolean networkReachable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network gives null and so false. A network that exists but is not connected is
		// also false.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
