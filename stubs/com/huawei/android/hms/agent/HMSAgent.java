package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.*;
import com.huawei.android.hms.agent.game.handler.*;
import com.huawei.android.hms.agent.pay.handler.*;
import com.huawei.hms.support.api.entity.game.*;
import com.huawei.hms.support.api.entity.pay.*;
import com.huawei.hms.support.api.pay.*;

// Stand-in for Huawei Mobile Services (see README): answers from its static fields; pay answers unpaid.
public class HMSAgent {

	public static int connectResult;

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/**
	 * Posts connectResult without connecting, unlike HMS, where the result comes from a real
	 * connection.
	 */
	public static void connect(Activity activity, ConnectHandler handler) {
		post(() -> handler.onConnect(connectResult));
	}

	public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
		post(() -> handler.onResult(0));
	}

	public static class Game {
		public static GameUserData player;
		public static LoginHandler loginHandler;
		public static GamePlayerInfo playerInfo;
		public static boolean floatWindowShown;

		public static void login(LoginHandler handler, int forceLogin) {
			loginHandler = handler;
			GameUserData user = player;
			post(() -> handler.onResult(user == null ? -1 : 0, user));
		}

		public static void showFloatWindow(Activity activity) {
			floatWindowShown = true;
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindowShown = false;
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
			playerInfo = info;
			post(() -> handler.onResult(0));
		}
	}

	public static class Pay {
		public static PayReq lastPayReq;
		// unpaid; only a test sets 0, paid
		public static int retCode = 30000;

		/**
		 * Records the request and posts retCode without showing a payment screen, unlike HMS.
		 */
		public static void pay(PayReq payReq, PayHandler handler) {
			lastPayReq = payReq;
			int code = retCode;
			post(() -> handler.onResult(code, code == 0 ? new PayResultInfo(code, payReq.requestId) : null));
		}

		public static void getOrderDetail(OrderRequest orderReq, GetOrderHandler handler) {
			OrderResult result = retCode == 0 ? new OrderResult() : null;
			post(() -> handler.onResult(result == null ? -1 : 0, result));
		}
	}
}
