package com.huawei.android.hms.agent.game.handler;

// Stand-in for Huawei Mobile Services (see README).
public interface SaveInfoHandler {

	void onResult(int rst);
}
