/*
 * Sends a JSON object of string parameters to a path on the SDK server and passes the answer's
 * data field back through MRequestCallBack. Every call starts its own thread, so calls never block
 * the caller and may overlap. Both outcomes are delivered on the main looper, so callbacks may
 * touch UI.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;

// 子线程向 SDK 服务器 (系统属性 msdk.server) POST, 主线程回调
public class MRequestManager {

	public MRequestManager(Context context) {
	}

	/**
	 * Posts pdata and type to /verify; on success the callback receives whatever data the server
	 * returned.
	 */
	public void verifyTokenRequst(String pdata, String type, MRequestCallBack callBack, boolean showProgress) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pdata", pdata);
		params.put("type", type);
		request("/verify", params, callBack);
	}

	public void request(final String path, final HashMap<String, String> params, final MRequestCallBack callBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String content = null;
				String error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("msdk.server", "http://localhost:8765") + path).openConnection();
					// Writing a body with doOutput set makes HttpURLConnection send a POST rather
					// than a GET.
					conn.setDoOutput(true);
					conn.getOutputStream().write(new JSONObject(params).toString().getBytes("UTF-8"));
					// The "\\A" delimiter reads the whole body as one token; an empty body makes
					// next() throw, which the catch below turns into an error.
					JSONObject answer = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					// msg is kept even on success; optString gives "" when the field is absent, so
					// result is never null.
					error = answer.optString("msg");
					// Only code 0 counts as success; a missing code reads as -1 and fails.
					if (answer.optInt("code", -1) == 0) {
						// Android's getString coerces a non-string value, so a data object arrives
						// as its JSON text.
						content = answer.getString("data");
					}
				} catch (Exception e) {
					// Any failure, including an HTTP error status (getInputStream throws), becomes
					// the error text.
					error = e.toString();
				}
				// A null content is what selects the error callback on the main thread.
				final String finalContent = content;
				final String result = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (finalContent != null) {
							callBack.onRequestSuccess(finalContent);
						} else {
							callBack.onRequestError(result);
						}
					}
				});
			}
		}).start();
	}
}
