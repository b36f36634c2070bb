package com.huawei.hms.support.api.entity.pay;

// Stand-in for Huawei Mobile Services (see README).
public class OrderRequest {

	private String keyType;
	private String merchantId;
	private String requestId;
	private String time;
	private String sign;

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
