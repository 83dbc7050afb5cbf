/*
 * Holds the app id, secret and key that DKPlatform.Init passes to the SDK settings.
 */
package com.obbenex.td2ol;

/**
 * 应用相关的常量信息
 */
class Constant {

	public static final String appId_Dk = "YOUR_APP_ID";

	public static final String appSecret_Dk = "YOUR_APP_SECRET";

	public static final String appKey_Dk = "YOUR_APP_KEY";

}
