package com.huawei.hms.support.api.pay;

// Stand-in for Huawei Mobile Services (see README).
public class PayResultInfo {

	private int returnCode;
	private String requestId;
	private String sign;

	public PayResultInfo(int returnCode, String requestId) {
		this.returnCode = returnCode;
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Builds the text from the return code in this stub, unlike Huawei Mobile Services, which
	 * returns the error message it was given.
	 */
	public String getErrMsg() {
		return "returnCode " + returnCode;
	}
}
