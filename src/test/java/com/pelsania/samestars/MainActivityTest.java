/*
 * Robolectric tests that drive the ads plug-in through MainActivity and check what it reports and
 * places in the window. Because onAdsResult only logs, results() reads the result codes back from
 * ShadowLog, and banners() lists MoPubView instances from the shadow window manager. Ad loads
 * answer through the main looper, so each test calls idle() after its ads calls to run the queued
 * callbacks before asserting. Settings chosen at start are read by reflection from static fields
 * of AdsMopub_android.
 */
package com.pelsania.samestars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elravik.framework.AdsMopub_android;
import com.elravik.framework.AdsUtil;
import com.elravik.framework.AdsWrapper;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private AdsMopub_android ads;

	@Before
	public void setUp() {
		// Echoes logs to stdout. ShadowLog also keeps the entries that results() and the error
		// count read.
		ShadowLog.stream = System.out;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ads = activity.mAds;
		// Runs whatever the activity's start-up queued, so each test begins with no pending
		// callbacks.
		idle();
	}

	private static void idle() {
		// Runs every task due now, including tasks posted while it runs. One call therefore covers
		// a chain such as load, then show, then the posted dismissal.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject info(int type, int idx) throws Exception {
		// Param1 carries the ad type and Param2 the index, under the key names the plug-in reads.
		return new JSONObject().put("Param1", type).put("Param2", idx);
	}

	/** The result codes that reached AdsWrapper.onAdsResult, in order. */
	private static List<Integer> results() {
		List<Integer> codes = new ArrayList<Integer>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsWrapper")) {
			// Keeps the digits after " code=" up to the next space. For example, "onAdsResult X
			// code=5 msg=y" gives 5. A message without that pattern makes valueOf throw, failing
			// the test.
			codes.add(Integer.valueOf(item.msg.replaceAll(".* code=(\\d+) .*", "$1")));
		}
		return codes;
	}

	private List<View> banners() {
		List<View> views = new ArrayList<View>();
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		for (View view : wm.getViews()) {
			// Only MoPubView counts, so the plain Views that the gravity test adds are never taken
			// for banners.
			if (view instanceof MoPubView) {
				views.add(view);
			}
		}
		return views;
	}

	private static Object configured(String name) throws Exception {
		Field field = AdsMopub_android.class.getDeclaredField(name);
		field.setAccessible(true);
		// get(null) reads a static field. It holds whatever the most recent start configured, so
		// an activity built later in a test overwrites it.
		return field.get(null);
	}

	@Test
	public void startTakesUnitIdsByScreenSizeAndBannerPosition() throws Exception {
		assertEquals("sample-phone-banner-unit-id", configured("bannerPosId"));
		assertEquals("sample-phone-fullscreen-unit-id", configured("fullscreenPosId"));
		assertEquals(4, configured("mBannerPos"));

		// Building a new activity with the xlarge qualifier sets the static ids again, now to the
		// tablet entries.
		RuntimeEnvironment.setQualifiers("+xlarge");
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertEquals("sample-tablet-banner-unit-id", configured("bannerPosId"));
		assertEquals("sample-tablet-fullscreen-unit-id", configured("fullscreenPosId"));

		// Settings without ABBannerPos fall back to bottom-middle.
		Method config = AdsMopub_android.class.getDeclaredMethod("configDeveloperInfo", Hashtable.class);
		config.setAccessible(true);
		// An empty settings table is given to the first activity's plug-in; position 4 maps to
		// BOTTOM | CENTER_HORIZONTAL in POS_GRAVITY.
		config.invoke(ads, new Hashtable<String, String>());
		idle();
		assertEquals(4, configured("mBannerPos"));
	}

	@Test
	public void showBannerReplacesTheBannerOfItsIndexInTheWindow() throws Exception {
		ads.showAds(info(0, 0));
		idle();
		View first = banners().get(0);
		ads.showAds(info(0, 0));
		idle();

		// Each show reports code 0 once. The second banner takes the place of the first, so one
		// view remains and it is a new instance.
		assertEquals(Arrays.asList(0, 0), results());
		assertEquals(1, banners().size());
		assertFalse(banners().contains(first));
		// Position 4 from the sample settings reaches this gravity through AdsWrapper.addAdView.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((WindowManager.LayoutParams) banners().get(0).getLayoutParams()).gravity);
	}

	@Test
	public void hideBannerTakesItOffTheWindow() throws Exception {
		ads.showAds(info(0, 0));
		idle();
		ads.hideAds(info(0, 0));
		idle();

		assertTrue(banners().isEmpty());
	}

	@Test
	public void showFullScreenLoadsShowsAndIsDismissed() throws Exception {
		ads.showAds(info(1, 0));
		idle();

		// A single idle runs the load, the show and the posted dismissal, so all three codes
		// arrive in this order.
		assertEquals(Arrays.asList(1, 0, 2), results());
	}

	@Test
	public void preloadedFullScreenIsShownAtOnceByShowAds() throws Exception {
		ads.preloadAds(info(1, 0));
		idle();
		assertEquals(Arrays.asList(0), results());

		ads.showAds(info(1, 0));
		idle();
		// The ad loaded by preloadAds is shown without a new load, so only codes 1 and 2 are added
		// after the 0.
		assertEquals(Arrays.asList(0, 1, 2), results());
	}

	@Test
	public void hideFullScreenForgetsThePreloadedAd() throws Exception {
		ads.preloadAds(info(1, 0));
		// There is no idle between these calls, so hideAds runs before any callback of the
		// preload. The 0 asserted below comes from the load that showAds starts.
		ads.hideAds(info(1, 0));
		ads.showAds(info(1, 0));
		idle();

		// Nothing of the preloaded ad: showAds loaded a new one.
		assertEquals(Arrays.asList(1, 0, 2), results());
	}

	@Test
	public void noNetworkReportsFiveAndLoadsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, networkReachable is false. The plug-in reports code 5 and adds
		// no banner.
		shadowOf(cm).setActiveNetworkInfo(null);
		ads.showAds(info(0, 0));
		idle();

		assertEquals(Arrays.asList(5), results());
		assertTrue(banners().isEmpty());
	}

	@Test
	public void answersTypesFunctionsVersionsAndUnusedCalls() {
		assertTrue(ads.isAdTypeSupported(0));
		assertTrue(ads.isAdTypeSupported(3));
		assertFalse(ads.isAdTypeSupported(4));
		assertTrue(ads.isFunctionSupported("preloadAds"));
		assertFalse(ads.isFunctionSupported("showVideo"));
		assertEquals("2.0.0_4.8.0", ads.getPluginVersion());
		assertEquals("4.8.0", ads.getSDKVersion());
		ads.setDebugMode(true);
		ads.spendPoints(3);
		// A delta of 0 demands exactly 0 after spending 3 points.
		assertEquals(0, ads.queryPoints(), 0);
		// None of these calls reports a result code.
		assertTrue(results().isEmpty());
	}

	@Test
	public void adsParamsHandsTheKeyOnUndecoded() {
		// Compared with the raw string AdsUtil returns; nothing here decodes it.
		assertEquals("CMUzRA%3D%3D", AdsUtil.getAdsParams());
	}

	@Test
	public void addAdViewGivesEachPositionItsGravity() {
		int[] gravity = { Gravity.CENTER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.LEFT,
				Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };
		for (int pos = 0; pos < gravity.length; pos++) {
			// A plain View is used, so each placement is checked through its layout params without
			// counting as a banner.
			View view = new View(activity);
			AdsWrapper.addAdView(activity.getWindowManager(), view, pos);
			assertEquals(gravity[pos], ((WindowManager.LayoutParams) view.getLayoutParams()).gravity);
		}
	}

	@Test
	public void infoWithoutParamsOrOfUnknownTypeIsOnlyLogged() throws Exception {
		// Each of these calls is turned away without reporting a result or adding a view. Exactly
		// two of them are logged as errors under the plug-in's tag.
		ads.showAds(new JSONObject());
		ads.hideAds(new JSONObject().put("Param1", 0));
		ads.showAds(info(7, 0));
		ads.preloadAds(info(0, 0));
		idle();

		assertTrue(results().isEmpty());
		assertTrue(banners().isEmpty());
		int errors = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsMopub_android")) {
			// Only ERROR-level entries are counted; other levels under the same tag are ignored.
			errors += item.type == Log.ERROR ? 1 : 0;
		}
		assertEquals(2, errors);
	}
}
