/*
 * Holds the server URL constant used for Alipay payments.
 */
package com.obbenex.td2ol;

public class ConstantAliPay {

	/**
	 * 服务器地址
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";

}
