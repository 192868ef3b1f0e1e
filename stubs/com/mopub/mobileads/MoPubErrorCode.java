// Stand-in for the MoPub ads SDK (an ad service, not rebuilt here): only what AdsMopub_android uses.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	MISSING_AD_UNIT_ID
}
