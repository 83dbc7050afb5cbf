/*
 * Wraps the DkPlatform SDK. Init sets the app credentials, the online-game category and landscape
 * orientation. It also builds the charge-center exit listener and registers a logout listener that
 * posts TP_J2C_DK_LOGINOUT to the game's handler. Init must run first: the other calls use the
 * initialized SDK, and recharge passes the listener that Init creates. loginEx sends uid and
 * session id to the engine on success. accountLogin only shows a toast.
 */
package com.obbenex.td2ol;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.UUID;

public class DKPlatform {

	private static DkProCallbackListener.OnExitChargeCenterListener mOnExitChargeCenterListener;
	static boolean mCheckUpdate;


	protected void showLoading() {
		
	}
	
	protected void showLoading(String message) {
		
	}

	protected void hideLoading() {
		
	}

	/**
	 * The game's main activity is the context for every SDK call and toast here.
	 */
	static Activity GetActivityInstance() {
		return TD2OL.m_sInstance;
	}

	static void Init() {
		DkPlatformSettings dkSettingControl = new DkPlatformSettings();
		dkSettingControl
				.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		// 为DK提供应用基本信息
		dkSettingControl.setmAppid(Constant.appId_Dk);
		dkSettingControl.setmAppkey(Constant.appKey_Dk);
		dkSettingControl.setmApp_secret(Constant.appSecret_Dk);
		DkPlatform.getInstance().init(GetActivityInstance(),
				dkSettingControl);
		// 初始化横竖屏
		DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);

		// Used only by recharge. When exit is true it shows a toast with the order id to check;
		// otherwise it says no check is needed.
		mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {

			@Override
			public void doOrderCheck(boolean exit, String orderid) {
				Log.d("test", "orderid == " + orderid);
				if (exit) {
					Toast.makeText(GetActivityInstance(), "退出充值中心,此时应去查询订单:" + orderid + "的状态！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(GetActivityInstance(), "无需查询订单状态！", Toast.LENGTH_LONG).show();
				}
			}
		};

		
		// Any platform logout is passed to the game as handler message TP_J2C_DK_LOGINOUT.
		DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {

			@Override
			public void onUserLogout() {
				boolean isLogined = DkPlatform.getInstance().dkGetSessionId() != null;
				String uid = DkPlatform.getInstance().dkGetLoginUid();
				
				// The message carries one fixed string, not user data.
				String []dataString = { "DK onUserLogout!" };
		        TD2OL.sendStringMessage(TD2OL.m_sInstance.mHandler, TD2OL.TP_J2C_DK_LOGINOUT, dataString, 0, 0);
			}
			
		});
	}

	static void loginEx(){
		DkPlatform.getInstance().dkLogin(GetActivityInstance(),
				new DkProCallbackListener.OnLoginProcessListener() {

					@Override
					public void onLoginProcess(int code) {
						switch (code) {
						// Only result code 1021 is handled; every other code is ignored without
						// feedback.
						case 1021: // 登录成功
							Toast.makeText(GetActivityInstance(), "登录成功", Toast.LENGTH_LONG)
									.show();
							
							DkBaseUserInfo mDkUserInfo = DkPlatform.getInstance().dkGetMyBaseInfo(GetActivityInstance());
							Log.d("test", "UID == " + mDkUserInfo.getUid());
							// The uid and session id are read from the base info fetched just
							// after login succeeds.
							String[] dataString = { mDkUserInfo.getUid(), mDkUserInfo.getSessionId() };
							Log.w("DK", "dataString[0]: " + dataString[0]);
							// The session id goes to the engine only, never to the log.
							Log.w("DK", "dataString[1]: (session id)");
					        // Sends uid and then session id, in that order, as handler message
					        // TP_J2C_DK_SEND_TOKEN.
					        TD2OL.sendStringMessage(TD2OL.m_sInstance.mHandler, TD2OL.TP_J2C_DK_SEND_TOKEN, dataString, 0, 0);
							break;
						default:
							break;
						}
					}
				});
	}
	

	static void accountLogin(){
		DkPlatform.getInstance().dkLogin(GetActivityInstance(),
				new DkProCallbackListener.OnLoginProcessListener() {

					@Override
					public void onLoginProcess(int code) {
						switch (code) {
						case 1021: // 登录成功
							Toast.makeText(GetActivityInstance(), "登录成功",
									Toast.LENGTH_LONG).show();
							
							// Fetches the user info but forwards nothing to the engine, unlike
							// loginEx.
							DkBaseUserInfo mDkUserInfo = DkPlatform.getInstance().dkGetMyBaseInfo(GetActivityInstance());
							break;

						default:
							break;
						}

					}
				});
	}
	 
	static void dkAccountManager(){
		DkPlatform.getInstance().dkAccountManager(GetActivityInstance());
	}
	
	static void recharge(String[] message){
		String cporderid = UUID.randomUUID().toString().replace("-", "").trim();
		// Only message[0] is used, so an empty array throws ArrayIndexOutOfBoundsException; the
		// other arguments are fixed.
		DkPlatform.getInstance().dkUniPayForCoin(GetActivityInstance(), 100, "金币", message[0], 0, "none", mOnExitChargeCenterListener);
	}
	
	static void Logout() {
		DkPlatform.getInstance().dkLogout(GetActivityInstance());
	}
}
