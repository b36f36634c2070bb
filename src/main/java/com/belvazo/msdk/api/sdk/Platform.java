/*
 * Base for a payment and login channel: it keeps the init data and listeners, and leaves channel
 * init, login and pay to subclasses. The constructor runs initPlatform at once. pay first places
 * an order on the SDK server's /order path, then passes the answer's moid and data, together with
 * the caller's order fields, to payPlatform. The account and lifecycle hooks do nothing here, so a
 * subclass overrides the ones its channel supports.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform {

	protected Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	/**
	 * Last listener given to login or changeAccount, so a subclass can answer it later from an
	 * asynchronous callback.
	 */
	protected SQResultListener listener;
	protected boolean upingData25g;
	/**
	 * Sent with every order; this class never assigns it, so it stays null until a subclass sets
	 * it.
	 */
	protected String pdata;
	/**
	 * Last role info passed to submitRoleInfo.
	 */
	protected HashMap<String, String> userMap;

	/**
	 * initPlatform runs before the subclass constructor body and its field initializers, so inside
	 * initPlatform subclass fields still hold their default values.
	 */
	public Platform(Context context, InitBean init, SQResultListener initListener) {
		this.context = context;
		this.init = init;
		this.initListener = initListener;
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener loginListener);

	protected abstract void payPlatform(Context context, String doid,
			String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, float dmoney, int dradio,
			String moid, String data, SQResultListener payListener);

	public void login(Context context, SQResultListener loginListener) {
		// Stored before loginPlatform runs, so the listener is already reachable if the subclass
		// answers at once.
		listener = loginListener;
		loginPlatform(loginListener);
	}

	protected void loginSuccessCallBack(String content, SQResultListener loginListener) {
		Bundle bundle = new Bundle();
		// Listeners read the result under the key "content"; without it, getString gives null.
		bundle.putString("content", content);
		loginListener.onSuccess(bundle);
	}

	protected String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	// 向 SDK 服务器下单, 再以订单号和渠道数据调起渠道支付
	public void pay(final Context context, final String doid,
			final String dpt, final String dcn, final String dsid,
			final String dsname, final String dext, final String drid,
			final String drname, final int drlevel, final float dmoney,
			final int dradio, final SQResultListener payListener) {
		// Numbers are sent as text: drlevel 12 becomes "12" and dmoney 6f becomes "6.0".
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("doid", doid);
		order.put("dpt", dpt);
		order.put("dcn", dcn);
		order.put("dsid", dsid);
		order.put("dsname", dsname);
		order.put("dext", dext);
		order.put("drid", drid);
		order.put("drname", drname);
		order.put("drlevel", String.valueOf(drlevel));
		order.put("dmoney", String.valueOf(dmoney));
		order.put("dradio", String.valueOf(dradio));
		order.put("pdata", pdata);
		// The callbacks below run on the main thread once the request thread finishes.
		new MRequestManager(context).request("/order", order, new MRequestCallBack() {

			@Override
			public void onRequestSuccess(String finalContent) {
				try {
					// finalContent is the data text of the order answer; a missing moid or data
					// throws, and the throw is reported as failure 203.
					JSONObject answer = new JSONObject(finalContent);
					payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
							drlevel, dmoney, dradio, answer.getString("moid"), answer.getString("data"), payListener);
				} catch (JSONException e) {
					payListener.onFailture(203, e.getMessage());
				}
			}

			@Override
			public void onRequestError(String result) {
				// The server's msg or the exception text is passed on with code 203; for example,
				// an order with dmoney 0 ends as onFailture(203, "bad amount").
				payListener.onFailture(203, result);
			}
		});
	}

	public void submitRoleInfo(HashMap<String, String> infos) {
		// The caller's map itself is kept, not a copy, so later changes to it are seen through
		// userMap.
		userMap = infos;
	}

	public void changeAccount(Context context, SQResultListener changeListener) {
		// Only swaps the listener here; no login is started unless a subclass does so.
		listener = changeListener;
	}

	/**
	 * This hook and those below it are empty in the base class.
	 */
	public void setSwitchAccountListener(SQResultListener switchAccountListener) {
	}

	public void setBackToGameLoginListener(SQResultListener backToGameLoginListener) {
	}

	public void logout(Context context, SQResultListener logoutListener) {
	}

	public void showExitDailog(Context context, SQResultListener exitListener) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
