package com.huawei.android.hms.agent.common.handler;

// Stand-in for Huawei Mobile Services (see README).
public interface CheckUpdateHandler {

	void onResult(int rst);
}
