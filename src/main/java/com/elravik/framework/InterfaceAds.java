/*
 * Calls an ads plug-in must answer: show, hide and preload take a JSON info object, and the rest
 * cover supported types, debug mode, points and versions.
 */
package com.elravik.framework;

import org.json.JSONObject;

/**
 * What the game calls on an ads plug-in.
 */
public interface InterfaceAds {

	public void showAds(JSONObject info);

	public void hideAds(JSONObject info);

	public void preloadAds(JSONObject info);

	public boolean isAdTypeSupported(int adType);

	public void setDebugMode(boolean bDebug);

	public float queryPoints();

	public void spendPoints(int points);

	public String getPluginVersion();

	public String getSDKVersion();
}
