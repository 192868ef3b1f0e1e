/*
 * Returns the ads parameters that AdsWrapper gives for a fixed key.
 */
package com.elravik.framework;

public class AdsUtil {

	private static final String ADS_PARAMS = "";
	public static String getAdsParams() {
        return AdsWrapper.getAdsInformation("CMUzRA%3D%3D");
	}
	
	
}
