package com.obbenex.td2ol;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * Alipay secure pay: tells the player how a pay call ended.
 */
public class AliPayPlatform {

	/** The resultStatus of a payment that went through. */
	static final String RESULT_STATUS_SUCCESS = "9000";

	/**
	 * obj is the result string of the pay call, such as
	 * "resultStatus={9000};memo={...};result={...}".
	 */
	static void handleAliRQFPayMessage(Object obj) {
		String result = String.valueOf(obj);
		Log.d("AliPay", "result == " + result);
		if (RESULT_STATUS_SUCCESS.equals(getValue(result, "resultStatus"))) {
			Toast.makeText(TD2OL.m_sInstance, "支付成功！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(TD2OL.m_sInstance, "支付失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The text between the braces after "key={", or null when the key is missing.
	 */
	static String getValue(String result, String key) {
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = result.indexOf('}', start);
		return end < 0 ? null : result.substring(start, end);
	}

	static void Destroy(Activity activity) {
		// Nothing of the pay flow is bound to the activity in this project.
	}
}
