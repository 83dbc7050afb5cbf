/*
 * Groups static entry points for platform login, payment and a user center;
 * genPaymentParameterString returns "" for any arguments.
 */
package com.obbenex.td2ol;

/**
 * 大联平台相关操作处理类
 */
public class DLPlatform {

	/**
	 * 使用大联账号进行统一登录
	 */
	public static void login(){
		
		}
	
	/**
	 * 大联充值接口
	 * @param money
	 */
	public static void payDL2(String money){
	

	}
	
	/**
	 * 生成大联充值接口的参数
	 */
	private static String genPaymentParameterString(String gameAbbrev, String dueAmount, String dueDesc) {
		return "";
	}


	/**
	 * 大联用户中心
	 */
	public static void DLCenter() {

	}
		
}
