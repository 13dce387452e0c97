// Stand-in for the ad network SDK's online-config callback, which cannot be had here.
package net.youmi.android.onlineconfig;

public interface OnlineConfigCallBack {

	void onGetOnlineConfigSuccessful(String key, String value);

	void onGetOnlineConfigFailed(String key);
}
