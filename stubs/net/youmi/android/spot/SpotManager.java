// Stand-in for the ad network SDK's interstitial ads, which cannot be had here: it shows no ads.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

	public static SpotManager getInstance(Context context) {
		return new SpotManager();
	}

	public void loadSpotAds() {
	}

	public void setSpotOrientation(int orientation) {
	}

	public void showSpotAds(Context context) {
	}
}
