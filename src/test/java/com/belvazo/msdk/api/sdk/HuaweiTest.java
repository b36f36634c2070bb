/*
 * Runs the Huawei channel under Robolectric against a local SdkServer and the static fields of
 * HMSAgent, checking init, login, pay, role info, account change, logout, exit and the float
 * window. Before each test, a fresh server is started on a free port, msdk.server is pointed at
 * it, the HMSAgent fields are reset, and a new RSA merchant key is built. Callbacks are posted to
 * the main looper, which the test drives by hand, so results are read through Heard.await or
 * straight after a synchronous call.
 */
package com.belvazo.msdk.api.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.server.SdkServer;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuaweiTest {

	/** Keeps what it hears; await() runs the main thread until it does. */
	static class Heard implements SQResultListener {
		/**
		 * Null until a callback arrives; then it holds "onSuccess <content>" or "<code> <msg>".
		 */
		String result;

		@Override
		public void onSuccess(Bundle bundle) {
			result = "onSuccess " + bundle.getString("content");
		}

		@Override
		public void onFailture(int code, String msg) {
			result = code + " " + msg;
		}

		/**
		 * Runs at most 500 rounds of 10 ms, about five seconds; each round runs the posted
		 * main-looper tasks, and the sleep lets the request thread reach the server. If nothing is
		 * heard, it returns null.
		 */
		String await() throws Exception {
			for (int i = 0; i < 500 && result == null; i++) {
				shadowOf(getMainLooper()).idle();
				Thread.sleep(10);
			}
			return result;
		}
	}

	SdkServer server;
	KeyPair key;
	Activity activity;
	Heard init = new Heard();
	Huawei huawei;

	@Before
	public void setUp() throws Exception {
		// The merchant id comes back in the order data, and the pay test expects it in
		// PayReq.merchantId.
		server = new SdkServer("890086000102", "Belvazo Games");
		// MRequestManager reads this property on every request, so it has to be set before the
		// Huawei instance sends any request.
		System.setProperty("msdk.server", server.url());
		// A nonempty id and sign pass the server's check, which turns the id into uid
		// "hw900086000001".
		HMSAgent.Game.player = new GameUserData("Player", "900086000001", 1, 12, "1700000000000", "c2lnbg==");
		// These fields are static and survive from one test to the next in the same JVM, so each
		// one is reset here.
		HMSAgent.Game.floatWindowShown = false;
		HMSAgent.connectResult = 0;
		// 30000 makes pay end as "203 用户取消支付！".
		HMSAgent.Pay.retCode = 30000;
		key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		ByteArrayOutputStream paykey = new ByteArrayOutputStream();
		// Closing the gzip stream writes its trailer before toByteArray is called; without the
		// close the data would be cut short.
		try (GZIPOutputStream out = new GZIPOutputStream(paykey)) {
			// The RSA private key's encoded form is PKCS#8; flag 0 is Base64.DEFAULT, which wraps
			// lines.
			out.write(Base64.encode(key.getPrivate().getEncoded(), 0));
		}
		// setup drives the activity through create, start and resume.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The pay key is Base64 of the gzip bytes, which is the form ZipString reads.
		huawei = new Huawei(activity, new InitBean("10086000", Base64.encodeToString(paykey.toByteArray(), 0)), init);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	String login() throws Exception {
		Heard login = new Heard();
		huawei.login(activity, login);
		return login.await();
	}

	String pay(float money) throws Exception {
		Heard pay = new Heard();
		// Order fields: doid d1, product "60 gems", description gems, server 1 named S1, empty
		// dext, role r1 named Role at level 12, ratio 10.
		huawei.pay(activity, "d1", "60 gems", "gems", "1", "S1", "", "r1", "Role", 12, money, 10, pay);
		return pay.await();
	}

	void submitRoleInfo() {
		HashMap<String, String> infos = new HashMap<String, String>();
		infos.put("roleLevel", "12");
		infos.put("roleName", "Role");
		infos.put("serverName", "S1");
		infos.put("partyName", "Guild");
		huawei.submitRoleInfo(infos);
	}

	@Test
	public void initCallsBack() throws Exception {
		// Huawei answers init with a Bundle that has no content, which shows as "onSuccess null".
		assertEquals("onSuccess null", init.await());
	}

	@Test
	public void loginVerifiedByServerShowsFloatWindowAndRefusedFails() throws Exception {
		// A nonzero connect result should make login fail.
		HMSAgent.connectResult = 1;
		Heard failed = new Heard();
		huawei.login(activity, failed);
		for (int i = 0; i < 9; i++) {
			shadowOf(getMainLooper()).runOneTask();
		}
		// The result is read directly, with no await, after the queued tasks have run one by one.
		assertEquals("203 登录失败", failed.result);
		HMSAgent.connectResult = 0;
		assertTrue(login().contains("\"uid\":\"hw900086000001\""));
		assertTrue(HMSAgent.Game.floatWindowShown);
		// An empty playerId makes the server refuse /verify; login then reports "登录失败", not the
		// server's message.
		HMSAgent.Game.player = new GameUserData("Player", "", 1, 12, "1", "c2lnbg==");
		assertEquals("203 登录失败", login());
	}

	@Test
	public void payIsSignedWithMerchantKeyAndEndsUnpaidUnverifiedOrRefused() throws Exception {
		assertEquals("203 用户取消支付！", pay(6));
		PayReq payReq = HMSAgent.Pay.lastPayReq;
		// 6f is formatted as "6.00", the merchant id comes from the order answer, and the product
		// name comes from dpt.
		assertEquals("6.00 890086000102 60 gems", payReq.amount + " " + payReq.merchantId + " " + payReq.productName);
		// Passes only if the PayReq was signed with the private key carried in the pay key.
		assertTrue(PaySignUtil.checkSign(payReq, Base64.encodeToString(key.getPublic().getEncoded(), 0)));
		HMSAgent.Pay.retCode = 30002;
		assertEquals("203 支付失败！", pay(6));
		// Even with retCode 0, no sign is ever set on the results the pay stub returns, and the
		// payment still ends as 支付失败.
		HMSAgent.Pay.retCode = 0;
		assertEquals("203 支付失败！", pay(6));
		// With money 0 the server refuses the order, so HMS pay is never reached and the server's
		// message is passed on.
		assertEquals("203 bad amount", pay(0));
	}

	@Test
	public void submitRoleInfoSavesPlayerInfo() throws Exception {
		// The keys map roleLevel to rank, roleName to role, serverName to area and partyName to
		// sociaty; the stub stores the info before it posts, so no await is needed.
		submitRoleInfo();
		GamePlayerInfo info = HMSAgent.Game.playerInfo;
		assertEquals("12 Role S1 Guild", info.rank + " " + info.role + " " + info.area + " " + info.sociaty);
	}

	@Test
	public void changeAccountLogsInAgain() throws Exception {
		Heard change = new Heard();
		huawei.changeAccount(activity, change);
		// Huawei's changeAccount starts a new login, so the listener receives a verified uid.
		assertTrue(change.await().contains("\"uid\""));
	}

	@Test
	public void hmsAccountChangeReachesBackToLoginListener() throws Exception {
		Heard back = new Heard();
		huawei.setBackToGameLoginListener(back);
		// Login must run first so that HMSAgent.Game.login records the handler that onChange is
		// called on.
		login();
		HMSAgent.Game.loginHandler.onChange();
		// Read without await, so the back-to-login listener is called synchronously, with no
		// content.
		assertEquals("onSuccess null", back.result);
	}

	@Test
	public void logoutAndExitSucceed() throws Exception {
		Heard logout = new Heard();
		Heard exit = new Heard();
		huawei.logout(activity, logout);
		huawei.showExitDailog(activity, exit);
		// Both are read at once, so logout and exit answer synchronously.
		assertEquals("onSuccess null onSuccess null", logout.result + " " + exit.result);
	}

	@Test
	public void floatWindowFollowsLifecycleOnceLoggedIn() throws Exception {
		huawei.onResume();
		// Before any login, onResume leaves the float window hidden.
		assertFalse(HMSAgent.Game.floatWindowShown);
		login();
		huawei.onPause();
		assertFalse(HMSAgent.Game.floatWindowShown);
		huawei.onResume();
		assertTrue(HMSAgent.Game.floatWindowShown);
	}
}
