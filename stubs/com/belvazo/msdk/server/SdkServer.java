package com.belvazo.msdk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the SDK's server (see README): answers {"code":0,"data":...} or {"code":1,"msg":...}.
public class SdkServer {

	private final HttpServer server;

	public SdkServer(String merchantId, String merchantName) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String answer;
			try {
				JSONObject request = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
				JSONObject data = new JSONObject();
				if (exchange.getRequestURI().getPath().equals("/verify")) {
					JSONObject player = new JSONObject(request.getString("pdata"));
					if (player.optString("playerId").isEmpty() || player.optString("playerSSign").isEmpty()) {
						throw new JSONException("player not verified");
					}
					data.put("uid", "hw" + player.getString("playerId"));
					data.put("token", UUID.nameUUIDFromBytes(request.getString("pdata").getBytes("UTF-8")).toString());
				} else {
					if (!(request.optDouble("dmoney") > 0)) {
						throw new JSONException("bad amount");
					}
					data.put("moid", UUID.randomUUID().toString().replace("-", ""));
					data.put("data", new JSONObject().put("productname", request.optString("dpt")).put("productdescription", request.optString("dcn"))
							.put("userid", merchantId).put("username", merchantName).toString());
				}
				answer = new JSONObject().put("code", 0).put("data", data).toString();
			} catch (JSONException e) {
				answer = "{\"code\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
			}
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
