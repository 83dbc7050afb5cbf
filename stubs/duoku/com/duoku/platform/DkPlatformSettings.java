/*
 * Stand-in for the Duoku platform SDK's settings, which no registry serves: it holds what
 * DKPlatform.Init sets before DkPlatform.init.
 */
package com.duoku.platform;

public class DkPlatformSettings {

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	GameCategory mGameCategory;
	String mAppid;
	String mAppkey;
	String mApp_secret;

	public void setGameCategory(GameCategory category) {
		mGameCategory = category;
	}

	public void setmAppid(String appid) {
		mAppid = appid;
	}

	public void setmAppkey(String appkey) {
		mAppkey = appkey;
	}

	public void setmApp_secret(String secret) {
		mApp_secret = secret;
	}
}
