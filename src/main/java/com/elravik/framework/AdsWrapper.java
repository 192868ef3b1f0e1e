/*
 * Helpers the ads plug-in calls into. It logs each result code with the adapter's class name,
 * places an ad view in a window at one of seven gravities picked by a position index, maps an ad
 * type number to its name, and returns the ads information string unchanged.
 */
package com.elravik.framework;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class AdsWrapper {

	private static final String LOG_TAG = "AdsWrapper";

	private static final String[] AD_TYPE_NAMES = { "AD_TYPE_BANNER", "AD_TYPE_FULLSCREEN",
			"AD_TYPE_REWARDED_VIDEO", "AD_TYPE_NATIVE_EXPRESS" };

	// Indexed by the banner position: center, top-middle, top-left, top-right,
	// bottom-middle, bottom-left, bottom-right.
	private static final int[] POS_GRAVITY = { Gravity.CENTER,
			Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };

	/**
	 * Hands the plug-in's result on. This project holds no game code, so it goes to the log.
	 */
	public static void onAdsResult(InterfaceAds adapter, int code, String msg) {
		// The test's results() pulls the number from " code=N " in this message, so the format
		// must keep a space after the code. The adapter must not be null, since getClass is called
		// on it.
		PluginHelper.LogD(LOG_TAG, "onAdsResult " + adapter.getClass().getName() + " code=" + code + " msg=" + msg);
	}

	public static void addAdView(WindowManager wm, View adView, int pos) {
		// The window wraps its content and is not focusable, so key input stays with the activity.
		// The translucent pixel format lets transparent parts of the ad show what is behind.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// pos must be 0 to 6. Any other value throws ArrayIndexOutOfBoundsException before the
		// view is added. For example, pos 4 gives BOTTOM | CENTER_HORIZONTAL.
		params.gravity = POS_GRAVITY[pos];
		wm.addView(adView, params);
	}

	public static String getAdNameWithType(int adType) {
		// For example, 2 gives "AD_TYPE_REWARDED_VIDEO", while 4 or -1 gives null.
		return adType >= 0 && adType < AD_TYPE_NAMES.length ? AD_TYPE_NAMES[adType] : null;
	}

	/**
	 * The string stays hidden: this build decodes nothing and hands it back as given.
	 */
	public static String getAdsInformation(String info) {
		return info;
	}
}
