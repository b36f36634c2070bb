package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

// Stand-in for Huawei Mobile Services (see README).
public interface PayHandler {

	void onResult(int retCode, PayResultInfo payInfo);
}
