// Stand-in for the MoPub ads SDK (an ad service, not rebuilt here): only what AdsMopub_android uses.
// A banner loads when it has an ad unit id and fails without one; it fetches and draws no ad.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A plain View here, unlike the MoPub SDK, whose MoPubView is a FrameLayout that holds the ad's
 * content.
 */
public class MoPubView extends View {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private String mAdUnitId;
	private BannerAdListener mListener;
	private boolean mDestroyed;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		mListener = listener;
	}

	/** Answers later on the main looper, as the SDK does. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed || mListener == null) {
					return;
				}
				if (mAdUnitId == null || mAdUnitId.isEmpty()) {
					mListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
				} else {
					mListener.onBannerLoaded(MoPubView.this);
				}
			}
		});
	}

	public void destroy() {
		mDestroyed = true;
	}
}
