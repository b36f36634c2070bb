package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

// Stand-in for Huawei Mobile Services (see README).
public interface GetOrderHandler {

	void onResult(int retCode, OrderResult orderResult);
}
