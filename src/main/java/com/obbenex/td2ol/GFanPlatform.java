/*
 * Declares entry points for login, registration, quick login, password change and account
 * activation; each one ignores its arguments and returns false.
 */
package com.obbenex.td2ol;

public class GFanPlatform {

	boolean OnLogin(String username, String password, String ext_key, int channel, int subChannel, int workThread) {
		
		return false;
		
	}

	/**
	 * This overload takes no ext_key and likewise returns false.
	 */
	boolean OnLogin(String username, String password, int channel, int subChannel, int workThread) {
		
		return false;
				
	}

	boolean OnRegister(String username, String password, String email, int channel, int subChannel, int workThread) {
		
		return false;		
		
	}
	boolean OnQuickLogin(String extra, int channel, int subChannel, int workThread){
		
		return false;
	}
	
	boolean OnChangePassword(String username, String password, String old){
				
		return false;
	}

	boolean OnActiveAccount(String username, String active_key, String extra){
		
		return false;
	}
	
}
