// Stand-in for the Baidu game platform SDK, which no registry serves: no platform server, account,
// float window or payment exists here. It signs in accounts it makes, keeps the signed-in account,
// its token, the float view's state and the listeners, and logs each call. A payment always
// answers unpaid (-31). Only a test's own call sets another answer or raises what the platform
// alone raises: answerNextLogin, answerNextPay, changeAccount and expireSession.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";
	private static String loginUid = null;
	private static String accessToken = null;
	private static boolean floatViewShown = false;
	private static IResponse<Void> sessionInvalidListener;
	private static IResponse<Void> changeAccountListener;
	private static int nextLoginCode = 0;
	private static String nextLoginUid = null;
	private static int nextPayCode = -31;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		Log.d(TAG, "init appId=" + setting.appId + " domain=" + setting.domain + " orientation=" + setting.orientation);
		response.onResponse(0, "init", null);
	}

	public static void login(IResponse<Void> response) {
		int code = nextLoginCode;
		String uid = nextLoginUid != null ? nextLoginUid : "bd" + UUID.randomUUID().toString().substring(0, 8);
		nextLoginCode = 0;
		nextLoginUid = null;
		if (code == 0) {
			signIn(uid);
		}
		Log.d(TAG, "login " + code + " " + loginUid);
		response.onResponse(code, "login", null);
	}

	/** Test's call: the next login answers this code, and with 0 signs in this account. */
	public static void answerNextLogin(int resultCode, String uid) {
		nextLoginCode = resultCode;
		nextLoginUid = uid;
	}

	/** Test's call: the next payment answers this code. */
	public static void answerNextPay(int resultCode) {
		nextPayCode = resultCode;
	}

	/** What the float window raises when the player changes account there (0: signed in as uid). */
	public static void changeAccount(int resultCode, String uid) {
		if (resultCode == 0) {
			signIn(uid);
		}
		Log.d(TAG, "changeAccount " + resultCode + " " + uid);
		changeAccountListener.onResponse(resultCode, "changeAccount", null);
	}

	/** What the platform raises when the session expires: the account is signed out. */
	public static void expireSession() {
		logout();
		sessionInvalidListener.onResponse(0, "sessionInvalid", null);
	}

	private static void signIn(String uid) {
		loginUid = uid;
		accessToken = UUID.randomUUID().toString();
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void logout() {
		Log.d(TAG, "logout " + loginUid);
		loginUid = null;
		accessToken = null;
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
		Log.d(TAG, "showFloatView " + floatViewShown);
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
		Log.d(TAG, "closeFloatView " + floatViewShown);
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.d(TAG, "getAnnouncementInfo");
	}

	public static void destroy() {
		Log.d(TAG, "destroy");
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
		Log.d(TAG, "setSessionInvalidListener");
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
		Log.d(TAG, "setSuspendWindowChangeAccountListener");
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		int code = nextPayCode;
		nextPayCode = -31;
		Log.d(TAG, "pay " + code + " order=" + info.getCooperatorOrderSerial() + " product=" + info.getProductName()
				+ " cents=" + info.getTotalPriceCent() + " ext=" + info.getExtInfo());
		response.onResponse(code, code == 0 ? "paid" : "unpaid", info);
	}
}
