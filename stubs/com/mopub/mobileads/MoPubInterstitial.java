// Stand-in for the MoPub ads SDK (an ad service, not rebuilt here): only what AdsMopub_android uses.
// An interstitial loads when it has an ad unit id and fails without one; it fetches and shows no ad,
// and as no person can close it, a shown ad is dismissed right after.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String mAdUnitId;
	private InterstitialAdListener mListener;
	private boolean mReady;
	private boolean mDestroyed;

	/**
	 * The activity is dropped here, unlike the MoPub SDK, which keeps it to open the full-screen
	 * ad.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	/** Answers later on the main looper, as the SDK does. */
	public void load() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mAdUnitId == null || mAdUnitId.isEmpty()) {
					mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
				} else {
					mReady = true;
					mListener.onInterstitialLoaded(MoPubInterstitial.this);
				}
			}
		});
	}

	public boolean isReady() {
		return mReady;
	}

	public void show() {
		if (!mReady) {
			return;
		}
		mReady = false;
		mListener.onInterstitialShown(this);
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
	}

	public void destroy() {
		mDestroyed = true;
		mReady = false;
	}

	private void post(final Runnable callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					callback.run();
				}
			}
		});
	}
}
