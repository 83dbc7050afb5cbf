/*
 * Stand-in for the Duoku platform SDK's callback interfaces, which no registry serves.
 */
package com.duoku.platform;

public class DkProCallbackListener {

	public interface OnLoginProcessListener {
		void onLoginProcess(int code);
	}

	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean exit, String orderid);
	}
}
