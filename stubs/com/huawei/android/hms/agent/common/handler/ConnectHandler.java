package com.huawei.android.hms.agent.common.handler;

// Stand-in for Huawei Mobile Services (see README).
public interface ConnectHandler {

	void onConnect(int rst);
}
