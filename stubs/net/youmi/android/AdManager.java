// Stand-in for the ad network SDK, which cannot be had here. There is no ad server, so an online
// config is answered only where a test's own call has set an answer for its key, and that answer
// is posted to the main thread, as a network answer would come after onCreate.
package net.youmi.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import net.youmi.android.onlineconfig.OnlineConfigCallBack;

public class AdManager {

	private final SharedPreferences answers;

	private AdManager(Context context) {
		answers = context.getSharedPreferences("onlineconfig", Context.MODE_PRIVATE);
	}

	public static AdManager getInstance(Context context) {
		return new AdManager(context);
	}

	public void setUserDataCollect(boolean collect) {
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}

	public void asyncGetOnlineConfig(final String key, final OnlineConfigCallBack callBack) {
		final Object answer = answers.getAll().get(key);
		if (answer == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer instanceof String) {
					callBack.onGetOnlineConfigSuccessful(key, (String) answer);
				} else {
					callBack.onGetOnlineConfigFailed(key);
				}
			}
		});
	}

	/** Called by tests alone: the server's value for key, or null for a failed request. */
	public void setOnlineConfig(String key, String value) {
		SharedPreferences.Editor editor = answers.edit();
		(value == null ? editor.putBoolean(key, false) : editor.putString(key, value)).commit();
	}
}
