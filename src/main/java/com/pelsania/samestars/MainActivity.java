/*
 * Builds the ads plug-in in onCreate, after the superclass call, and keeps it in a public field
 * for the game's calls.
 */
package com.pelsania.samestars;

import android.app.Activity;
import android.os.Bundle;

import com.elravik.framework.AdsMopub_android;

public class MainActivity extends Activity {

	/** The ads plug-in, for the game's calls. */
	public AdsMopub_android mAds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAds = new AdsMopub_android(this);
	}
}
