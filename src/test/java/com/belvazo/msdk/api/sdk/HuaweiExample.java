package com.belvazo.msdk.api.sdk;

import com.huawei.android.hms.agent.HMSAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's part, after HuaweiTest's setUp: mvn -B test -Dtest=HuaweiExample */
@RunWith(RobolectricTestRunner.class)
public class HuaweiExample {

	@Test
	public void example() throws Exception {
		HuaweiTest game = new HuaweiTest();
		game.setUp();
		System.out.println("init: " + game.init.await());
		System.out.println("login: " + game.login());
		System.out.println("pay: " + game.pay(6));
		game.submitRoleInfo();
		System.out.println("submitRoleInfo: HMS saved role " + HMSAgent.Game.playerInfo.role);
		HuaweiTest.Heard heard = new HuaweiTest.Heard();
		game.huawei.changeAccount(game.activity, heard);
		System.out.println("changeAccount: " + heard.await());
		heard = new HuaweiTest.Heard();
		game.huawei.logout(game.activity, heard);
		System.out.println("logout: " + heard.await());
		game.tearDown();
	}
}
