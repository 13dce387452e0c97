// Stand-in for the ad network SDK's offers wall, which cannot be had here: it shows no offers and awards no points.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {

	public static OffersManager getInstance(Context context) {
		return new OffersManager();
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
	}
}
