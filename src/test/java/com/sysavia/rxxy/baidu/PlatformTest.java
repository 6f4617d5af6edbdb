/*
 * Exercises the native bridge's platform calls: login and account switching, payment, analytics,
 * push, links, restart and UUIDs. BDGameSDK, JPushInterface and the analytics classes log each
 * call and keep state. Tests choose answers through answerNextLogin and answerNextPay, and raise
 * platform events with changeAccount and expireSession.
 */
package com.sysavia.rxxy.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.baidu.gamesdk.BDGameSDK;
import com.brisario.sdk.JNITools;
import com.brisario.sdk.PlatformTools;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class PlatformTest extends GameTestBase {
	@Before
	public void signedOut() {
		// Both the game's user and BDGameSDK's account are static, so they are reset to keep one
		// test's login from leaking into the next.
		PlatformTools.mLoginUser = "";
		BDGameSDK.logout();
	}

	private static void login(int resultCode, String uid) {
		// BDGameSDK.login uses this answer once, then returns to code 0 with a random "bd"
		// account.
		BDGameSDK.answerNextLogin(resultCode, uid);
		JNITools.onPlatformLogin("{}");
		// The toasts and bridge replies checked after a login are expected only once the main
		// looper has run.
		idle();
	}

	private static String order(int price) {
		// The price is a whole number; pay is expected to charge it times 100 in cents, so 6
		// becomes 600.
		return "{\"Product_Id\":\"p1\",\"Product_Name\":\"Gems\",\"Product_Count\":1,\"Product_Price\":" + price
				+ ",\"Role_Id\":\"r1\",\"Role_Name\":\"n\",\"Role_Grade\":3,\"Server_Id\":2,\"Order_Id\":\"o1\"}";
	}

	@Test
	public void loginSignsInOnceThenSwitchesToAnotherAccount() {
		launch();
		login(0, "u1");
		assertEquals("u1", PlatformTools.mLoginUser);
		assertTrue(logs("kosg").contains("onLoginSucceed(u1)"));
		assertTrue(logs("BDGameSDK").containsAll(Arrays.asList("setSuspendWindowChangeAccountListener",
				"setSessionInvalidListener", "showFloatView true")));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// A second successful login while signed in is expected to report a switch rather than a
		// new login.
		login(0, "u2");
		assertEquals("u2", PlatformTools.mLoginUser);
		assertTrue(logs("kosg").contains("onSwitchSucceed(u2)"));
	}

	@Test
	public void cancelledOrFailedLoginSignsNoOneIn() {
		launch();
		// Code -20 is expected to toast a cancellation and -1 a failure, and neither signs anyone
		// in.
		login(-20, null);
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		login(-1, null);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", PlatformTools.mLoginUser);
		assertFalse(logs("kosg").toString().contains("onLoginSucceed"));
	}

	@Test
	public void switchAccountLogsOutAndTellsTheGame() {
		launch();
		login(0, "u1");
		JNITools.onPlatformSwitchAccount("{}");

		assertEquals("", PlatformTools.mLoginUser);
		assertNull(BDGameSDK.getLoginUid());
		assertTrue(logs("kosg").contains("onLogoutSucceed()"));
	}

	@Test
	public void floatWindowAccountChangeAndSessionExpiry() {
		launch();
		login(0, "u1");

		BDGameSDK.changeAccount(0, "u3");
		assertEquals("u3", PlatformTools.mLoginUser);
		assertTrue(logs("kosg").contains("onSwitchSucceed(u3)"));
		// A non-zero code signs no one in inside BDGameSDK, so the user stays u3 and only the
		// failure toast is expected.
		BDGameSDK.changeAccount(-21, null);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

		// expireSession signs out and then calls the listener. The test expects a fresh login,
		// through the default answer and its random account, mirrored into mLoginUser.
		BDGameSDK.expireSession();
		idle();
		assertNotNull(BDGameSDK.getLoginUid());
		assertEquals(BDGameSDK.getLoginUid(), PlatformTools.mLoginUser);
	}

	@Test
	public void userInfoSignsTheCharacterIntoAnalytics() {
		// No launch is needed: analytics sign-in is expected straight from the user info JSON.
		JNITools.onGetUserInfoSucceed("{\"charId\":\"c1\",\"charName\":\"n\",\"level\":12,\"gold\":1,\"diamond\":2,\"createTime\":\"t\"}");
		assertEquals("[onProfileSignIn c1, setPlayerLevel 12]", logs("UMGameAgent").toString());
	}

	@Test
	public void payChargesThePriceInCentsAndToastsTheAnswer() {
		launch();
		// With no answer set, pay replies -31 with the message "unpaid", which the failure toast
		// is expected to show.
		JNITools.onPlatformPay(order(6));
		idle();
		assertTrue(logs("BDGameSDK").contains("pay -31 order=o1 product=Gems cents=600 ext="));
		assertEquals("支付失败：unpaid", ShadowToast.getTextOfLatestToast());

		BDGameSDK.answerNextPay(-30);
		JNITools.onPlatformPay(order(6));
		idle();
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		BDGameSDK.answerNextPay(-32);
		JNITools.onPlatformPay(order(6));
		idle();
		assertEquals("订单已经提交，支付结果未知", ShadowToast.getTextOfLatestToast());
		assertFalse(logs("kosg").contains("onPaySucceed()"));

		// A successful payment must reach the native side without running the main looper.
		BDGameSDK.answerNextPay(0);
		JNITools.onPlatformPay(order(6));
		assertTrue(logs("kosg").contains("onPaySucceed()"));
	}

	@Test
	public void missingKeysChangeNothing() {
		launch();
		JNITools.onGetUserInfoSucceed("{\"charId\":\"c1\"}");
		// Three calls carry incomplete JSON. Exactly two missing-parameter messages are expected
		// under this tag, and none of the calls may reach analytics, payment or push.
		JNITools.onPlatformPay("{\"Product_Id\":\"p1\"}");
		JNITools.updateNotifyState("{}");

		assertEquals(Arrays.asList("缺少参数", "缺少参数"), logs("onPlatformPay"));
		assertFalse(logs("UMGameAgent").toString().contains("onProfileSignIn"));
		assertFalse(logs("BDGameSDK").toString().contains("pay"));
		assertFalse(JPushInterface.isPushStopped(PlatformTools.mActivity));
	}

	@Test
	public void loginTokenIsThePlatformsAccessToken() {
		launch();
		login(0, "u1");
		assertNotNull(JNITools.getLoginToken());
		assertEquals(BDGameSDK.getLoginAccessToken(), JNITools.getLoginToken());
	}

	@Test
	public void pushTurnsOffAndOnOnceTheGameRuns() {
		// Before any activity exists, turning push off is expected to do nothing.
		PlatformTools.mActivity = null;
		JNITools.updateNotifyState("{\"isOpen\":0}");
		assertFalse(JPushInterface.isPushStopped(null));

		launch();
		JNITools.updateNotifyState("{\"isOpen\":0}");
		assertTrue(JPushInterface.isPushStopped(PlatformTools.mActivity));
		JNITools.updateNotifyState("{\"isOpen\":1}");
		assertFalse(JPushInterface.isPushStopped(PlatformTools.mActivity));
	}

	@Test
	public void battlesLevelsAndLogoutReachAnalytics() {
		// Stage and level are expected to reach analytics joined as "3-12".
		JNITools.reportPveBattleStart(3, 12);
		JNITools.reportPveBattleWin(3, 12);
		JNITools.reportPveBattleLose(3, 13);
		JNITools.reportPlayerLevel(5);
		JNITools.reportLogout();
		assertEquals("[startLevel 3-12, finishLevel 3-12, failLevel 3-13, setPlayerLevel 5, onProfileSignOff]",
				logs("UMGameAgent").toString());
	}

	@Test
	public void opensWebPagesAndWirelessSettings() {
		DryGame game = launch().get();
		JNITools.openURL("http://localhost/notice");
		JNITools.openWirelessSetting();

		// getNextStartedActivity returns the most recent start first, so the settings intent,
		// started second, is read before the web page.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://localhost/notice", page.getDataString());
	}

	@Test
	public void restartSetsAnAlarmForTheGameAndEndsTheProcess() {
		DryGame game = launch().get();
		// A restart is expected to schedule an alarm whose intent targets DryGame and then kill
		// the current process.
		JNITools.onRestartApp();

		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(DryGame.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void createUUIDGivesANewRandomUUID() {
		String uuid = JNITools.createUUID();
		// A version-4 UUID is the random kind, and two calls should differ.
		assertEquals(4, UUID.fromString(uuid).version());
		assertFalse(uuid.equals(JNITools.createUUID()));
	}
}
