/*
 * Connects the MoPub SDK's banners and interstitials to the plugin ads interface. Requests carry
 * Param1, the ad type (0 banner, 1 full screen), and Param2, a slot index; they are sent to show,
 * hide or preload helpers. Each helper posts its work through PluginWrapper.runOnMainThread, and
 * only those posted tasks add or remove entries in the two per-slot maps. Unit ids and banner
 * position come from the developer params, chosen for tablet or phone, and are held in static
 * fields shared by every instance. Outcomes go back through AdsWrapper.onAdsResult: 0 loaded, 1
 * shown, 2 dismissed, 5 no network, 6 failure.
 */
package com.elravik.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class AdsMopub_android implements InterfaceAds {
	
	private static final String LOG_TAG = "AdsMopub_android";
	
	/**
	 * Only the keys count: isAdTypeSupported tests whether a key exists, and ignores its value.
	 */
	private static final String SUPPORTFUNCTION_STRING = "{\"AD_TYPE_BANNER\":\"\",\"AD_TYPE_FULLSCREEN\":\"\",\"AD_TYPE_REWARDED_VIDEO\":\"\",\"AD_TYPE_NATIVE_EXPRESS\":\"\"}";
	
	private static final String PLUGIN_VERSION = "2.0.0_4.8.0";
	private static final String PLUGIN_ID = "535";
	
	private static final String SDK_VERSION = "4.8.0";
	
	private Activity mContext = null;
	private AdsMopub_android mAdapter = null;
	
    /**
     * Position code from 0 to 6, passed to AdsWrapper.addAdView for every new banner.
     */
    private static int mBannerPos = 0;
    private static String bannerPosId = null;
    private static String fullscreenPosId = null;
    
    /**
     * Slot index to live banner. An entry lives from the show task until a hide task removes it
     * and destroys the view.
     */
    private Map<Integer, MoPubView> mapBanner = new HashMap<Integer, MoPubView>();
    @SuppressLint("UseSparseArrays")
	private Map<Integer, MoPubInterstitial> mapInterstitial = new HashMap<Integer, MoPubInterstitial>(); 
    
    private WindowManager mWm = null;
    
	public AdsMopub_android(Context context) {
		// The cast needs an Activity, so any other Context throws ClassCastException here.
		this.mContext = (Activity)context;
		this.mAdapter = this;
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		final Hashtable<String, String> curCPInfo = cpInfo;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogD("configDeveloperInfo invoked " + curCPInfo.toString());
				
				// Large and xlarge screens read the Tablet* ids; smaller screens read the Phone*
				// ids.
				if(isTablet(mContext)){
					bannerPosId = curCPInfo.get("TabletBannerUnitId");
					fullscreenPosId = curCPInfo.get("TabletFullScreenUnitId");
				}else {
					bannerPosId = curCPInfo.get("PhoneBannerUnitId");
					fullscreenPosId = curCPInfo.get("PhoneFullScreenUnitId");
				}
	        	String pos = curCPInfo.get("ABBannerPos");
	        	// A missing key becomes empty so the equals chain below cannot throw. Empty then
	        	// falls through to the default.
	        	if (pos == null) {
	        		pos = "";
	        	}
	        	if (pos.equals("center")) { 
	        		mBannerPos = 0;
	        	} else if(pos.equals("top-middle")) { 
	        		mBannerPos = 1;
	        	} else if(pos.equals("top-left")) { 
	        		mBannerPos = 2;
	        	} else if(pos.equals("top-right")) { 
	        		mBannerPos = 3;
	        	} else if(pos.equals("bottom-middle")) { 
	        		mBannerPos = 4;
	        	} else if(pos.equals("bottom-left")) { 
	        		mBannerPos = 5;
	        	} else if(pos.equals("bottom-right")) { 
	        		mBannerPos = 6;
	        	} else {
	        		// Unknown or missing values, such as "Top-Left" in the wrong case, end up the
	        		// same as bottom-middle.
	        		mBannerPos = 4;
	        	}
	        	
			}
		});
	}

	@Override
	public void showAds(JSONObject info) {
		LogD("showAds("+info.toString()+")invoked!");
		// With no network, code 5 is reported and neither the type nor the index is read.
		if(!PluginHelper.networkReachable(mContext)){
			AdsWrapper.onAdsResult(mAdapter, 5, "network not available");
			LogD("network not available");
		}else {
		try {
			// getInt throws JSONException on a missing or non-numeric key; the catch only logs it,
			// so no result callback fires.
			int adsType = info.getInt("Param1");
			int idx = info.getInt("Param2");
			switch (adsType) {
			case 0:
				showBannerAd("Banner", idx);
				break;
			case 1:
				showFullScreenAd("FullScreen", idx);
				break;
			default:
				LogD("Now not support  in Admob");
				break;
			}
		} catch (Exception e) {
			LogE("Error when show Ads ",e);
		}
		}
	}

	@Override
	public void hideAds(JSONObject info) {
		LogD("hideAds;info="+info.toString());
		try {
			int adsType = info.getInt("Param1");
			int idx = info.getInt("Param2");
			switch (adsType) {
			case 0:
				hideBannerAd(idx);
				
				break;
			case 1:
				hideFullScreenAd(idx);

				break;
			default:
				LogD("Now not support  in Admob");
				break;
			}
		} catch (Exception e) {
			LogE("Error when hide Ads ",e);
		} 
	}

	@Override
	public void preloadAds(JSONObject info) {
		LogD("preloadAds;info="+info.toString());
		try {
			int adsType = info.getInt("Param1");
			int idx = info.getInt("Param2");
			switch (adsType) {
			case 0:
				// Banners have no preload path; only type 1 creates an ad ahead of time.
				LogD("Now not support  in Admob");
				
				break;
			case 1:
				preloadFullScreenAd("FullScreen", idx);
				break;
			default:
				LogD("Now not support  in Admob");
				break;
			}
		} catch (Exception e) {
			LogE("Error when hide Ads ",e);
		} 
	}
	
	private void showBannerAd(String typeName, int idx) {
		final int curIdx = idx;
		// The hide task is posted before the show task, so the slot's old view is removed and
		// destroyed before the new one takes its place.
		hideBannerAd(curIdx);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The unit id may be null if the params lacked it for this device class; then
				// nothing is created.
				if (bannerPosId == null) {
					LogD("bannerPosId is null.");
					return;
				}			
				// Fetched once and reused by hideBannerAd, which skips removeView while this is
				// still null.
				if (mWm == null) {
					mWm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				}			

				MoPubView adView = new MoPubView(mContext);
				adView.setAdUnitId(bannerPosId);

				adView.setBannerAdListener(new MoPubView.BannerAdListener(){

					@Override
					public void onBannerClicked(MoPubView banner) {
					}

					@Override
					public void onBannerCollapsed(MoPubView banner) {
						// A collapsed banner tears down its whole slot, so showing it again needs
						// a fresh showAds call.
						hideBannerAd(curIdx);
						
					}

					@Override
					public void onBannerExpanded(MoPubView banner) {
					}

					@Override
					public void onBannerFailed(MoPubView banner, MoPubErrorCode error) {
						LogD("onAdClosed invoked");
						
						// Every failure reports code 6 with the same message, whatever
						// MoPubErrorCode says.
						int errorNo = 6;
						String errorMsg = "Unknown error";
						
						LogD("failed to receive ad : " + error+ " , " + errorMsg);
						AdsWrapper.onAdsResult(mAdapter, errorNo,errorMsg);
						
					}

					@Override
					public void onBannerLoaded(MoPubView banner) {
						LogD("onAdLoaded invoked");
						AdsWrapper.onAdsResult(mAdapter, 0,"Ads request received success!");
						
					}});	
				adView.loadAd();

				try {
					// Errors from attaching are ignored. The view is still stored, so a later hide
					// still destroys it.
					AdsWrapper.addAdView(mWm, adView, mBannerPos);
				} catch (Exception e) {

				}

				mapBanner.put(curIdx, adView);
			}
		});
	}
	
	private void hideBannerAd(int idx) {
		final int curIdx = idx;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MoPubView bannerView = mapBanner.get(curIdx);
				
				if (bannerView != null) {
					try {
						if (mWm != null) {
							// Removal errors are ignored so that destroy and the map cleanup below
							// still run.
							mWm.removeView(bannerView);
						}
					} catch(Exception e) {

					}
					bannerView.destroy();
					mapBanner.remove(curIdx);
				}
			}
		});
	}
	
    private void showFullScreenAd(String typeName, int idx) {
		final int curIdx = idx;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MoPubInterstitial interstitialAd = mapInterstitial.get(curIdx);
				// Example: preload index 3, then showAds with Param2 3. If the cached ad isReady,
				// it is shown at once. Otherwise a new one replaces it, the old one is destroyed,
				// and the new one shows when it loads.
				if (interstitialAd != null && interstitialAd.isReady()) {
					interstitialAd.show();
				} else {
					if (fullscreenPosId == null) {
						LogD("fullscreenPosId is null.");
						return;
					}

					MoPubInterstitial fullView = new MoPubInterstitial(mContext, fullscreenPosId);
					fullView.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener(){

						@Override
						public void onInterstitialClicked(MoPubInterstitial interstitial) {
						}

						@Override
						public void onInterstitialDismissed(MoPubInterstitial interstitial) {
							LogD("onAdClosed invoked");
							
							// Dismissal drops the slot, so each interstitial shows at most once;
							// the next show builds a new one.
							hideFullScreenAd(curIdx);
							AdsWrapper.onAdsResult(mAdapter, 2,"Ads view dismissed!");
							
						}

						@Override
						public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode error) {
							
							int errorNo = 6;
							String errorMsg = "Unknown error";
							
							LogD("failed to receive ad : " + error+ " , " + errorMsg);
							AdsWrapper.onAdsResult(mAdapter, errorNo,errorMsg);
							
						}

						@Override
						public void onInterstitialLoaded(MoPubInterstitial interstitial) {
							LogD("onAdLoaded invoked");
							// This looks up the map rather than using interstitial, so it shows only if
							// the entry has been stored under this index by the time the callback
							// fires.
							MoPubInterstitial interstitialAd = mapInterstitial.get(curIdx);
							if (interstitialAd != null && interstitialAd.isReady()) {
								interstitialAd.show();
							}
							AdsWrapper.onAdsResult(mAdapter, 0,"Ads request received success!");
							
						}

						@Override
						public void onInterstitialShown(MoPubInterstitial interstitial) {
							LogD("onAdOpened invoked");

							AdsWrapper.onAdsResult(mAdapter, 1,"Ads view shown!");
							
						}});

					fullView.load();
					// put returns the previous entry, which is destroyed only after it has been
					// replaced, so the map never holds a destroyed ad.
					MoPubInterstitial oldView = mapInterstitial.put(curIdx, fullView);
					if (oldView != null) {
						oldView.destroy();
					}
					
				}
			}
		});
	}
	
	private void hideFullScreenAd(int idx) {
		final int curIdx = idx;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MoPubInterstitial interstitialAd = mapInterstitial.get(curIdx);
				if (interstitialAd != null) {
					interstitialAd.destroy();
					mapInterstitial.remove(curIdx);
				}
			}
		});
	}

	private void preloadFullScreenAd(String typeName, int idx) {
		final int curIdx = idx;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (fullscreenPosId == null) {
					LogD("fullscreenPosId is null.");
					return;
				}

				// Same setup as in showFullScreenAd, but loading does not show it here. A later
				// showFullScreenAd on this index shows it once isReady.
				MoPubInterstitial fullView = new MoPubInterstitial(mContext, fullscreenPosId);
				fullView.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener(){

					@Override
					public void onInterstitialClicked(MoPubInterstitial interstitial) {
						LogD("Interstitial clicked.");
						
					}

					@Override
					public void onInterstitialDismissed(MoPubInterstitial interstitial) {
						LogD("onInterstitialDismissed");
						hideFullScreenAd(curIdx);
						AdsWrapper.onAdsResult(mAdapter, 2,"Ads view dismissed!");
						
					}

					@Override
					public void onInterstitialFailed(MoPubInterstitial interstitial,
							MoPubErrorCode error) {
						
						int errorNo = 6;
						String errorMsg = "Unknown error";
						
						
						// Unlike the show path, this logs the fixed errorNo, not the SDK's error.
						LogD("failed to receive ad : " + errorNo+ " , " + errorMsg);
						AdsWrapper.onAdsResult(mAdapter, errorNo,errorMsg);
						
					}

					@Override
					public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						LogD("onInterstitialLoaded");
						
						AdsWrapper.onAdsResult(mAdapter, 0,"Ads request received success!");
						
					}

					@Override
					public void onInterstitialShown(MoPubInterstitial interstitial) {
						LogD("onInterstitialShown");

						AdsWrapper.onAdsResult(mAdapter, 1,"Ads view shown!");
						
						
					}});

				fullView.load();
				// Preloading the same index twice destroys the first ad and keeps the newer one.
				MoPubInterstitial oldView = mapInterstitial.put(curIdx, fullView);
				if (oldView != null) {
					oldView.destroy();
				}
			}
		});
	}

    private static boolean isTablet(Context context) {
		// Masks out the size bits and compares them to LARGE. Example: a screen that reports
		// NORMAL is below LARGE, so it counts as a phone.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

	@Override
	public boolean isAdTypeSupported(int adType) {
		LogD("isAdTypeSupported("+adType+")invoked!");
		boolean ret = false;
		String nameString = AdsWrapper.getAdNameWithType(adType);
		
		// Type codes that AdsWrapper cannot name are reported as unsupported, with no JSON
		// parsing.
		if (nameString != null) {
			try {
				JSONObject object = new JSONObject(SUPPORTFUNCTION_STRING);
				
				if (!object.isNull(nameString)) {
					ret = true;
				}
			} catch (JSONException e) {
				LogE("isAdTypeSupported error",e);
			}
		}
		
		return ret;
	}
	
	  public boolean isFunctionSupported(String functionName)
	  {
	    LogD("isFunctionSupported("+functionName+") invoked!");
	    boolean ret = false;
	    
		// getMethods lists only public methods, inherited ones included, and matches by name only.
		// So "showAds" and "toString" give true, while private showBannerAd and protected LogD
		// give false.
		Method[] methods = AdsMopub_android.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				ret = true;
				break;
			}
		}
	    
	    return ret;
	  }

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode("+bDebug+") invoked! it is not used.");
		
	}

	@Override
	public float queryPoints() {
		LogD("queryPoints() invoked!");
		// No points system: this always returns 0, and spendPoints only logs.
		return 0;
	}

	@Override
	public void spendPoints(int points) {
		LogD("spendPoints("+points+") invoked!");
	}
	
	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return PLUGIN_VERSION;
	}
	
	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return SDK_VERSION;
	}
	
	protected void LogE(String msg, Exception e) {
		// A null exception picks the overload without a throwable.
		if (e == null) {
			PluginHelper.LogE(LOG_TAG,msg);
		}else {
			PluginHelper.LogE(LOG_TAG,msg,e);
		}
	}
	
	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG,msg);
		} catch (Exception e) {
			// A failure in debug logging is sent to the error log, not passed to the caller.
			LogE("LogD error", e);
		}
	}
}
