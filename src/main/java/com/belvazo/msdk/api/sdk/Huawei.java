/*
 * Connects the Platform flow to the HMS agent for init, login, payment, role saving and the
 * floating window. Init and login connect to HMS on the UI thread; loginHms reconnects first when
 * the last connect failed. An HMS login result is checked by the backend through MRequestManager,
 * and the reply goes to the shared listener field. Payment builds a signed PayReq from the order
 * JSON given to payPlatform, and every pay outcome ends in mPayHandler, which calls
 * huaweiPayListener. The fields listener, isHmsInitSucc and isLoginSuccess carry state between
 * these asynchronous callbacks.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.utils.ZipString;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Huawei extends Platform {

	// 签名公钥
	private String PAY_RSA_PUBLIC = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJRqFD4RNkvmFyQKICG6o8HLJjtVeNJhM/Mbvup7Df6mNzscw1pQVsAv54l/u5sc25mivJFci8eLk/zVkDhETHECAwEAAQ==";
	
	/**
	 * Sent to the backend as pversion in the login request.
	 */
	private String huaweiSDKVersion = "2.5.3.302";
	
	// 请求码
	private static final int PAY_SUCCESS = 0;
	private static final int PAY_FAILED = 1;
	private static final int PAY_CANCEL = -1;

	// 定义log输出的tag值
	protected static final String TAG = "HuaweiSDK";
	/**
	 * Set by payPlatform and read by mPayHandler; a later payment replaces it, so pending results
	 * of an earlier one then go to the newer listener.
	 */
	private SQResultListener huaweiPayListener;
	private SQResultListener switchListener;
	/**
	 * Called from the HMS login onChange callback, so it has to be set through
	 * setBackToGameLoginListener before HMS can report an account change.
	 */
	private SQResultListener backListener;
	private String loginContent = "";
	/**
	 * True only after the backend accepted a login; loginPlatform and backend errors reset it, and
	 * onResume and onPause check it before touching the float window.
	 */
	private boolean isLoginSuccess = false;

	/**
	 * True only when the last onConnect got 0; loginHms checks it to choose between logging in and
	 * reconnecting.
	 */
	private boolean isHmsInitSucc = false;

	public Huawei(Context context, InitBean init, SQResultListener initListener) {
		super(context, init, initListener);
	}
	
	private static void sendLog(String content){
		BelvaZoCore.sendLog("华为--》" + content);
	}

	/**
	 * Connects without auto-login. initListener gets onSuccess whatever the connect code, and a
	 * failed connect only shows later, when loginHms finds isHmsInitSucc false and reconnects.
	 */
	@Override
	protected void initPlatform() {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				initHms(false);
			}
		});
	}

	/**
	 * 初始化Hms
	 * 
	 * @param isNeedLogin
	 *            是否初始化完成后马上登陆
	 */
	protected void initHms(final boolean isNeedLogin) {
		// HMSAgent连接华为移动服务
		HMSAgent.connect((Activity) context, new ConnectHandler() {

			@Override
			public void onConnect(int rst) {
				// handler回调返回连接结果
				sendLog("HMSAgent connect resultCode=" + rst);
				switch (rst) {
				case 0:
					isHmsInitSucc = true;
					break;
				default:
					isHmsInitSucc = false;
					break;
				}
				// With isNeedLogin the connect was started by loginHms, so a good connect resumes
				// login with the stored listener and a bad one fails that login with 203 instead
				// of touching initListener.
				if(isNeedLogin && isHmsInitSucc){
					loginHms(listener);
				}else if(isNeedLogin){
					listener.onFailture(203, "登录失败");
				}else {
					if(initListener != null) {
						sendLog("华为初始化完成！");
						initListener.onSuccess(new Bundle());
					}else {
						sendLog("initListener is null");
					}
				}
			}
		});

		// 检查更新
		HMSAgent.checkUpdate((Activity) context, new CheckUpdateHandler() {

			// The update check runs alongside connect and is only logged; it never delays init or
			// login.
			@Override
			public void onResult(int rst) {
				sendLog("华为sdk 检查更新 : result = " + rst);
			}
		});
	}

	@Override
	protected void loginPlatform(SQResultListener loginListener) {
		// Resetting the flag and storing the listener first means the retry handler and the
		// backend callbacks, which read the field, answer this caller.
		isLoginSuccess = false;
		listener =loginListener; 
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loginHms(listener);
			}
		});
	}
	
	protected void loginHms(final SQResultListener loginListener) {
		sendLog("发起华为登录");
		// initHms(true) calls back into loginHms once onConnect returns 0.
		if (!isHmsInitSucc) {
			initHms(true);
		} else {
			sendLog("调用华为登录");
			HMSAgent.Game.login(new LoginHandler() {

				@Override
				public void onResult(int retCode, GameUserData userData) {
					if (retCode == 0 && userData != null) {
						sendLog("game login: onResult: retCode=" + retCode + "  user="
								+ userData.getDisplayName() + "|"
								+ userData.getPlayerId() + "|"
								+ userData.getIsAuth() + "|"
								+ userData.getPlayerLevel());
						// Only players whose getIsAuth() is 1 are sent to the backend; other
						// successful results get no callback here.
						if (userData.getIsAuth() == 1) {// 登录成功，且已经实名认证
							loginToServer(userData);
						}

					} else {

						// Every failure schedules loginHandler to call loginHms again one second
						// later, so retries continue until HMS reports success.
						upingData25g = false;
						sendLog( "game login: onResult: retCode=" + retCode);
						// 登录失败后延时重试
						loginHandler.sendEmptyMessageDelayed(0, 1000);
					}

				}

				@Override
				public void onChange() {
					sendLog("game login; login change");
					backListener.onSuccess(new Bundle());
				}
			}, 1);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object; a retry
	 * uses the current listener field, not the listener the first attempt got.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			loginHms(listener);

		};
	};
	
	/**
	 * Runs on the UI thread and sends the HMS player id, level, timestamp and game auth sign to
	 * the backend as JSON.
	 */
	private void loginToServer(final GameUserData gameUserData) {
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				MRequestManager mRequest = new MRequestManager(context);
				HashMap<String, String> loginMap = new HashMap<String, String>();
				loginMap.put("pversion", huaweiSDKVersion);
				loginMap.put("playerId", gameUserData.getPlayerId());
				loginMap.put("playerLevel",String.valueOf(gameUserData.getPlayerLevel()));
				loginMap.put("ts", gameUserData.getTs());
				loginMap.put("playerSSign", gameUserData.getGameAuthSign());
				// The sign is sent twice: raw and passed through Base64Util.encode.
				loginMap.put("playerSSignEncode", Base64Util.encode(gameUserData.getGameAuthSign().getBytes()));
				loginMap.put("hms", "1");
				String pdataLogin = mapToJson(loginMap);
				sendLog("playerSSign"+gameUserData.getGameAuthSign());
				sendLog(pdataLogin);
				mRequest.verifyTokenRequst(pdataLogin,"0", new MRequestCallBack() {
					
					@Override
					public void onRequestSuccess(String finalContent) {
						// Only a successful reply sets isLoginSuccess and shows the float window,
						// which onResume and onPause then toggle.
						upingData25g = false;
						loginContent = finalContent;
						if (listener != null) {
							isLoginSuccess = true;
							HMSAgent.Game.showFloatWindow((Activity) context);
							loginSuccessCallBack(finalContent, listener);
						} else {
							sendLog("loginListener is null");
						}
					}
					
					@Override
					public void onRequestError(String result) {
						isLoginSuccess = false;
						upingData25g = false;
						if(listener != null) {
							listener.onFailture(203, "登录失败");
						}
					}
				}, true);
			}
		});
	}

	@Override
	public void pay(final Context context, final String doid,
			final String dpt, final String dcn, final String dsid,
			final String dsname, final String dext, final String drid,
			final String drname, final int drlevel, final float dmoney,
			final int dradio, SQResultListener payListener) {
		HashMap<String, String> pdataMap = new HashMap<String, String>();
		pdataMap.put("hms", "1");
		// Sets the inherited pdata to {"hms":"1"} before delegating to Platform.pay.
		pdata = mapToJson(pdataMap);
		super.pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
				drlevel, dmoney, dradio, payListener);
	}
	
	@Override
	protected void payPlatform(final Context context, final String doid,
			final String dpt, final String dcn, final String dsid,
			final String dsname, final String dext, final String drid,
			final String drname, final int drlevel, final float dmoney,
			final int dradio, final String moid, final String data, final SQResultListener payListener) {
		this.huaweiPayListener = payListener;
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// data must be a JSON object with productname, productdescription, userid and
					// username; a missing key throws JSONException and the payment is reported as
					// failed.
					JSONObject jsonObj_data = new JSONObject(data);

					final PayReq payReq = new PayReq();
					payReq.productName = jsonObj_data
							.getString("productname");
					payReq.productDesc = jsonObj_data
							.getString("productdescription");
					payReq.applicationID = init.getAppid();
					payReq.requestId = moid;
					// For example, dmoney 6.0f becomes "6.00"; Locale.US keeps the dot separator,
					// which some locales would write as "6,00".
					payReq.amount = String.format(Locale.US, "%.2f", dmoney);
					payReq.serviceCatalog = "X6";
					payReq.merchantId = jsonObj_data.getString("userid");
					payReq.merchantName = jsonObj_data
							.getString("username");
					payReq.sdkChannel = 3;
					payReq.urlVer = "2";
					payReq.country = "CN";
					payReq.currency = "CNY";
					// moid serves as both requestId and extReserved, so the order query further
					// down can find the order by it.
					payReq.extReserved = moid;
					// 生成签名值
					payReq.sign = PaySignUtil.calculateSignString(payReq,
							ZipString.zipString2Json(init.getPaykey()));
					/**
					 * 华为支付服务调用代码
					 */
					HMSAgent.Pay.pay(payReq, new PayHandler() {
						@Override
						public void onResult(int retCode, PayResultInfo payInfo) {
							sendLog(Thread.currentThread().getName());
							sendLog( "华为支付回调, resultCode: "
									+ retCode);

							// 判断返回码，以签名校验通过为准
							if (retCode == 0 && payInfo != null) {
								// 支付成功
								// 校验支付结果签名，确保支付结果没有被篡改。
								boolean rst = PaySignUtil.checkSign(payInfo,
										PAY_RSA_PUBLIC);
								// A failed signature check is not a failure: the order is queried
								// again by merchantId and the request id from payInfo, and that
								// answer decides.
								if (rst) {
									mPayHandler.sendEmptyMessage(PAY_SUCCESS);
								} else {
									sendLog(
											 "check sign fail, need to use the getHuaWeiOrderDetail to get the pay result");
									getHuaWeiOrderDetail(payReq.merchantId,
											payInfo.getRequestId(),
											payListener);
								}
							} else if (retCode == -1005 || retCode == 30002
									|| retCode == 30005) {
								// 支付状态待确认，需要使用支付结果查询接口再次查询确认支付结果
								sendLog("game pay fail : " + (payInfo == null ? null : payInfo.getErrMsg()) + " , need to use the getHuaWeiOrderDetail to get the pay result");
								// Codes -1005, 30002 and 30005 are treated as pending and queried
								// again with the original requestId.
								getHuaWeiOrderDetail(payReq.merchantId,
										payReq.requestId, payListener);
							} else {
								// 支付失败
								sendLog( "game pay: onResult: pay fail="
										+ retCode);
								// Code 30000 is reported as a cancel; every other code is a
								// failure.
								if (retCode == 30000) {
									mPayHandler.sendEmptyMessage(PAY_CANCEL);
								} else {
									mPayHandler.sendEmptyMessage(PAY_FAILED);
								}
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed order reports failure through the same handler as HMS outcomes.
					mPayHandler.sendEmptyMessage(PAY_FAILED);
				}
			}
		});
	}
	/**
	 * 华为支付结果回调
	 */
	private Handler mPayHandler = new Handler() {
		// Every pay outcome is posted here, so huaweiPayListener is called on the looper of the
		// thread that built this object; other what values are ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PAY_SUCCESS) {	
				huaweiPayListener.onSuccess(new Bundle());
			} else if (msg.what == PAY_FAILED) {
				huaweiPayListener.onFailture(203, "支付失败！");
			} else if (msg.what == PAY_CANCEL) {
				huaweiPayListener.onFailture(203, "用户取消支付！");
			}
		};
	};
	
	/**
	 *  向华为查询交易状况 
	 * @param merchantId 商户id
	 * @param requestId 外部交易流水号
	 * @param listener 支付回调
	 */
	private void getHuaWeiOrderDetail(String merchantId, String requestId, final SQResultListener listener) {
		// Signed with the same pay key as the payment; keyType "1" and the millisecond time string
		// are part of the signed request.
		OrderRequest orderReq = new OrderRequest();
		orderReq.setKeyType("1");
		orderReq.setMerchantId(merchantId);
		orderReq.setRequestId(requestId);
		orderReq.setTime(System.currentTimeMillis() + "");
		orderReq.setSign(PaySignUtil.calculateSignString(orderReq,
				ZipString.zipString2Json(init.getPaykey())));
		HMSAgent.Pay.getOrderDetail(orderReq, new GetOrderHandler() {

			@Override
			public void onResult(int retCode, OrderResult orderResult) {
				// Success needs retCode 0, a non-null result and a valid signature; anything else,
				// including a still-pending order, ends as PAY_FAILED.
				if (retCode == 0 && orderResult != null
						&& PaySignUtil.checkSign(orderResult, PAY_RSA_PUBLIC)) {
					mPayHandler.sendEmptyMessage(PAY_SUCCESS);
				} else {
					mPayHandler.sendEmptyMessage(PAY_FAILED);
				}
			}
		});
	}

	@Override
	public void submitRoleInfo(final HashMap<String, String> infos) {
		super.submitRoleInfo(infos);
		// Reads roleLevel, roleName, serverName and partyName; HashMap.get gives null for a
		// missing key, and that null is passed on.
		this.userMap = infos;
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
				gamePlayerInfo.rank = infos.get("roleLevel");// 角色等级
				gamePlayerInfo.role = infos.get("roleName"); // 角色名
				gamePlayerInfo.area = infos.get("serverName"); // 大区、服务器信息
				gamePlayerInfo.sociaty = infos.get("partyName"); // 工会名称
				// The save result is only logged; the caller is never told.
				HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {

									@Override
									public void onResult(int rst) {
										if (rst == 0) {
											sendLog("保存游戏角色信息成功！");
										} else {
											sendLog("保存游戏角色信息失败！");
										}
									}
								});
			}
		});
	}

	@Override
	public void changeAccount(Context context, SQResultListener changeListener) {
		super.changeAccount(context, changeListener);
		// listener is set before the inherited login runs, so callbacks here that read the field
		// answer changeListener.
		this.listener = changeListener;
		sendLog("changeAccount");
		login(context,listener);
	}

	@Override
	public void setSwitchAccountListener(SQResultListener switchAccountListener) {
		super.setSwitchAccountListener(switchAccountListener);
		switchListener = switchAccountListener;
	}

	@Override
	public void setBackToGameLoginListener(
			SQResultListener backToGameLoginListener) {
		super.setBackToGameLoginListener(backToGameLoginListener);
		backListener = backToGameLoginListener;
	}

	@Override
	public void logout(Context context, SQResultListener logoutListener) {
		super.logout(context, logoutListener);
		// After the base logout, success is reported at once with no HMS call.
		logoutListener.onSuccess(new Bundle());
	}

	@Override
	public void showExitDailog(Context context,SQResultListener exitListener) {
		// Exit goes through logout, so exitListener gets onSuccess straight away.
		logout(context, exitListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The float window is shown only once a backend-checked login exists, and onPause hides it
		// again.
		if(isLoginSuccess){
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					HMSAgent.Game.showFloatWindow((Activity)context);		
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(isLoginSuccess){
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					HMSAgent.Game.hideFloatWindow((Activity)context);		
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
