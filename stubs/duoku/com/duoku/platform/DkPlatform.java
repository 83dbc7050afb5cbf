/*
 * Stand-in for the Duoku platform SDK (sign-in, account centre and pay), which no registry serves.
 * Sign-in uses a local account of the stand-in's own, kept in the app's preferences; it shows no
 * screens, and pay always answers unpaid.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.UUID;

public class DkPlatform {

	/** The code DKPlatform takes for a successful login. */
	static final int LOGIN_SUCCESS = 1021;
	static final String TAG = "DkPlatform";

	private static final DkPlatform sInstance = new DkPlatform();

	DkPlatformSettings mSettings;
	int mScreenOrientation;
	DkProCallbackListener.OnUserLogoutLister mLogoutListener;
	private DkBaseUserInfo mUser;

	public static DkPlatform getInstance() {
		return sInstance;
	}

	public void init(Activity activity, DkPlatformSettings settings) {
		mSettings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		mLogoutListener = listener;
	}

	/** Signs in the local account, made on the first login, with a new session id. */
	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		SharedPreferences account = activity.getSharedPreferences("dk_account", Activity.MODE_PRIVATE);
		String uid = account.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L));
			account.edit().putString("uid", uid).commit();
		}
		mUser = new DkBaseUserInfo(uid, UUID.randomUUID().toString());
		listener.onLoginProcess(LOGIN_SUCCESS);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return mUser;
	}

	public String dkGetLoginUid() {
		return mUser == null ? null : mUser.getUid();
	}

	public String dkGetSessionId() {
		return mUser == null ? null : mUser.getSessionId();
	}

	public void dkLogout(Activity activity) {
		mUser = null;
		if (mLogoutListener != null) {
			mLogoutListener.onUserLogout();
		}
	}

	/** The SDK's own account screen; the stand-in shows none. */
	public void dkAccountManager(Activity activity) {
		Log.i(TAG, "dkAccountManager: no account screen in the stand-in");
	}

	/** Billing: the stand-in never takes a payment, so every order is left unpaid. */
	public void dkUniPayForCoin(Activity activity, int rate, String coinName, String cpOrderInfo,
			int amount, String extraInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
		listener.doOrderCheck(false, UUID.randomUUID().toString().replace("-", ""));
	}
}
