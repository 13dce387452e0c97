// Stand-in for the ad network SDK's points account, which cannot be had here:
// the balance is kept in the app's SharedPreferences, 0 on a new install.
package net.youmi.android.offers;

import android.content.Context;
import android.content.SharedPreferences;

public class PointsManager {

	private final SharedPreferences account;

	private PointsManager(Context context) {
		account = context.getSharedPreferences("points", Context.MODE_PRIVATE);
	}

	public static PointsManager getInstance(Context context) {
		return new PointsManager(context);
	}

	public int queryPoints() {
		return account.getInt("points", 0);
	}

	public boolean spendPoints(int points) {
		int balance = queryPoints();
		if (balance < points) {
			return false;
		}
		return account.edit().putInt("points", balance - points).commit();
	}

	/** Called by tests alone: the points that the offers wall would have earned. */
	public void awardPoints(int points) {
		account.edit().putInt("points", queryPoints() + points).commit();
	}
}
