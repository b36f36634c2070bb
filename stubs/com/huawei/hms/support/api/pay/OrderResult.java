package com.huawei.hms.support.api.pay;

// Stand-in for Huawei Mobile Services (see README).
public class OrderResult {

	private String sign;
}
