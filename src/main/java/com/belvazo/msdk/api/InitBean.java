/*
 * Holds the app id and the merchant pay key passed in at init; neither value can change after
 * construction.
 */
package com.belvazo.msdk.api;

public class InitBean {

	private String appid;
	// 商户私钥, 见 ZipString
	private String paykey;

	public InitBean(String appid, String paykey) {
		this.appid = appid;
		this.paykey = paykey;
	}

	public String getAppid() {
		return appid;
	}

	public String getPaykey() {
		return paykey;
	}
}
