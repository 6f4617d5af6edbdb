/*
 * Connects the game's native code with Android services. Native methods hand login, switch, logout
 * and payment results to native code, and public static methods take JSON text or numbers and pass
 * them on to PlatformTools, JPush, Umeng analytics, the crash handler or system intents. JSON
 * inputs are parsed, and every required key is checked before anything is called. Shared state
 * lives in PlatformTools' static fields: mActivity and mGame must be set first, because several
 * methods skip their work while these are null and initDeviceInfo reads mActivity directly.
 */
package com.brisario.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brisario.crash.DryCrashHandler;
import com.brisario.crash.DryLog;
import com.sysavia.rxxy.baidu.DryGame;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class JNITools {
	/**
	 * 登陆成功
	 * @param jsonParams
	 */
	public static native void onLoginSucceed(String jsonParams);
	
	/**
	 * 切换账号成功
	 * @param jsonParams
	 */
	public static native void onSwitchSucceed(String jsonParams);
	
	/**
	 * 注销账号(释放资源)
	 */
	public static native void onLogoutSucceed();
	
	/**
	 * 充值成功
	 */
	public static native void onPaySucceed();
	
	/**
	 * 重启app
	 */
	public static void onRestartApp()
	{
		// Restart arms a one-shot alarm that opens the game activity about 100 ms later, then
		// kills this process. The system holds the alarm, so it still fires after the process is
		// gone. With no mGame nothing happens.
		if (PlatformTools.mGame != null)
		{
			Intent intent = new Intent();
			intent.setClassName(PlatformTools.mGame.getPackageName(), DryGame.class.getName());
			// FLAG_CANCEL_CURRENT drops any earlier pending restart intent with request code 0
			// before this one is made.
			PendingIntent restartIntent = PendingIntent.getActivity(PlatformTools.mGame.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) PlatformTools.mGame.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); 
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	public static void onPlatformLogin(String jsonParams)
	{
		PlatformTools.login();
	}
	
	/**
	 * The argument is unused. PlatformTools clears the login user, logs out of the Baidu SDK and
	 * calls onLogoutSucceed, so native code gets a logout callback here, not onSwitchSucceed.
	 */
	public static void onPlatformSwitchAccount(String jsonParams)
	{
		PlatformTools.switchAccount();
	}
	
	/**
	 * 成功获取用户信息
	 * @param jsonParams
	 * charId 角色ID
	 * charName 角色名字
	 * level 角色等级
	 * gold 金币
	 * diamond 钻石
	 * createTime 角色创建时间
	 */
	public static void onGetUserInfoSucceed(String jsonParams)
	{
		try {
			JSONObject jsonObj = new JSONObject(jsonParams);
			// If any of the six keys is missing, the call only logs. A value that getInt cannot
			// read as a number throws JSONException, which is printed and drops the call.
			// PlatformTools uses only charId, for the analytics sign-in, and level.
			if (jsonObj.has("charId")
				&& jsonObj.has("charName")
				&& jsonObj.has("level")
				&& jsonObj.has("gold")
				&& jsonObj.has("diamond")
				&& jsonObj.has("createTime"))
			{
				String charId = jsonObj.getString("charId");
				String charName = jsonObj.getString("charName");
				int level = jsonObj.getInt("level");
				int gold = jsonObj.getInt("gold");
				int diamond = jsonObj.getInt("diamond");
				String createTime = jsonObj.getString("createTime");
				
				PlatformTools.getUserInfoSucceed(charId, charName, level, gold, diamond, createTime);
			}
			else
			{
				Log.d("onPlatformPay", "缺少参数");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 支付
	 * @param jsonParams
	 * Product_Id 商品ID
	 * Product_Name 商品名称
	 * Product_Count 商品购买数量
	 * Product_Price 商品价格
	 * Role_Id 角色ID
	 * Role_Name 角色名称
	 * Role_Grade 角色等级
	 * Server_Id 服务区ID
	 * Order_Id 订单ID
	 */
	public static void onPlatformPay(String jsonParams)
	{
		try {
			JSONObject jsonObj = new JSONObject(jsonParams);
			if (jsonObj.has("Product_Id")
				&& jsonObj.has("Product_Name")
				&& jsonObj.has("Product_Count")
				&& jsonObj.has("Product_Price")
				&& jsonObj.has("Role_Id")
				&& jsonObj.has("Role_Name")
				&& jsonObj.has("Role_Grade")
				&& jsonObj.has("Server_Id")
				&& jsonObj.has("Order_Id"))
			{
				String productId = jsonObj.getString("Product_Id");
				String productName = jsonObj.getString("Product_Name");
				int productCount = jsonObj.getInt("Product_Count");
				// Prices are whole units: getInt cuts 6.5 to 6, and pay multiplies by 100, so 6 is
				// sent as 600 cents. Of the nine fields, pay uses only Order_Id, Product_Name and
				// Product_Price, yet all nine must be present and readable.
				int productPrice = jsonObj.getInt("Product_Price");
				String roleId = jsonObj.getString("Role_Id");
				String roleName = jsonObj.getString("Role_Name");
				int roleGrade = jsonObj.getInt("Role_Grade");
				int serverId = jsonObj.getInt("Server_Id");
				String orderId = jsonObj.getString("Order_Id");
				
				PlatformTools.pay(productId, productName, productCount, productPrice, roleId, roleName, roleGrade, serverId, orderId);
			}
			else
			{
				Log.d("onPlatformPay", "缺少参数");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static String getLoginToken()
	{
		return PlatformTools.getLoginToken();
	}
	
	/**
	 * 更新消息推送状态
	 * @param params
	 * isOpen 是否开启/关闭 1为开启 其他为关闭
	 */
	public static void updateNotifyState(String params)
	{
		// isOpen 1 resumes pushes only while they are stopped, and any other number stops them
		// only while they run, so repeated calls change nothing. A missing isOpen is ignored.
		if (PlatformTools.mActivity != null)
		{
			try {
				JSONObject paramObj = new JSONObject(params);
				if (paramObj.has("isOpen"))
				{
					int isOpen = paramObj.getInt("isOpen");
					
					if (1 == isOpen)
					{
						if (JPushInterface.isPushStopped(PlatformTools.mActivity))
						{
							JPushInterface.resumePush(PlatformTools.mActivity);
						}
					}
					else
					{
						if (!JPushInterface.isPushStopped(PlatformTools.mActivity))
						{
							JPushInterface.stopPush(PlatformTools.mActivity);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上报PVE关卡开始战斗
	 * @param chapter 章
	 * @param section 节
	 */
	public static void reportPveBattleStart(int chapter, int section)
	{
		// Levels are named chapter-section, so chapter 3, section 12 gives "3-12"; the win and
		// lose reports build the same name.
		String levelStr = String.format("%d-%d", chapter, section);
		UMGameAgent.startLevel(levelStr);
	}
	
	/**
	 * 上报PVE关卡战斗胜利
	 * @param chapter 章
	 * @param section 节
	 */
	public static void reportPveBattleWin(int chapter, int section)
	{
		String levelStr = String.format("%d-%d", chapter, section);
		UMGameAgent.finishLevel(levelStr);
	}
	
	/**
	 * 上报PVE关卡战斗失败
	 * @param chapter
	 * @param section
	 */
	public static void reportPveBattleLose(int chapter, int section)
	{
		String levelStr = String.format("%d-%d", chapter, section);
		UMGameAgent.failLevel(levelStr);
	}
	
	/**
	 * 上报玩家等级变化
	 * @param level 当前等级
	 */
	public static void reportPlayerLevel(int level)
	{
		UMGameAgent.setPlayerLevel(level);
	}
	
	/**
	 * 上报玩家登出
	 */
	public static void reportLogout()
	{
		UMGameAgent.onProfileSignOff();
	}
	
	/**
	 * 打开网页
	 * @param url
	 */
	public static void openURL(String url)
	{
		if(PlatformTools.mActivity != null)
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			PlatformTools.mActivity.startActivity(i);
		}
	}

	public static void	openWirelessSetting() {
		if (PlatformTools.mActivity != null) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			PlatformTools.mActivity.startActivity(intent);
		}
	}

	/**
	 * 上传Native Crash日志
	 */
	public static void onNativeCrashed()
	{
		// Up to the last 50 log entries are removed, stopping when the list empties, so a 30-entry
		// list ends empty. The call then blocks its thread for 5 s; an interrupt is only logged
		// before the upload goes on.
		ArrayList<String> reportInfoList = DryCrashHandler.getInstance().getLogArray();

		// 去掉最后面的50条日志
		for (int i = 0; i < 50 && reportInfoList.size() > 0; ++i)
		{
			reportInfoList.remove(reportInfoList.size() - 1);
		}

		// 等待5秒后再上传
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			Log.e("DryGame", "error : ", e);
		}
		DryCrashHandler.getInstance().onNativeCrashed(reportInfoList);
	}
	
	/**
	 * 打印日志
	 */
	public static void dryLog(String type, String tag, String text)
	{
		// Type must be exactly D, I, W or E. Any other text, even lower case, logs nothing, and a
		// null type throws NullPointerException.
		if (type.equals("D")) {
			DryLog.d(tag, text);
		} else if (type.equals("I")) {
			DryLog.i(tag, text);
		} else if (type.equals("W")) {
			DryLog.w(tag, text);
		} else if (type.equals("E")) {
			DryLog.e(tag, text);
		}
	}

	/**
	 * 生成唯一标识
	 * @return 唯一标识
	 */
	public static String createUUID()
	{
		return UUID.randomUUID().toString();
	}

	// 上报Log
	public static native void reportLog(String logLevel, String logText);

	// 设置设备信息
	public static native void setDeviceInfo(String deviceId, String deviceName, String netType, String macAddr, String osVersion, String phoneNumber); 

	public static void initDeviceInfo()
	{
		// Values that are never found stay empty strings; the telephony and Wi-Fi getters used
		// below can still return null, which is passed on unchanged.
		String deviceId = "";
		String deviceName = "";
		String netType = "";
		String macAddr = "";
		String osVersion = "";
		String phoneNumber = "";

		TelephonyManager tm = (TelephonyManager) PlatformTools.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// 获取手机号码
		phoneNumber = tm.getLine1Number();

		// Network type is GSM unless Wi-Fi is enabled with a nonzero IP address. Any mobile
		// connection, no connection at all, and a missing WifiManager all report GSM.
		netType = "GSM";
		WifiManager wifiManager = (WifiManager) PlatformTools.mActivity.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int iIPAddress = 0;
			if (wifiInfo != null) {
				iIPAddress = wifiInfo.getIpAddress();
			}
			if (wifiManager.isWifiEnabled() && iIPAddress != 0) {
				netType = "WIFI";
			} 

			// 获取MAC地址
			if (wifiInfo != null) {
				macAddr = wifiInfo.getMacAddress();
			}
		}

		deviceName = Build.MODEL;
		osVersion  = Build.VERSION.RELEASE;
		JNITools.setDeviceInfo(deviceId, deviceName, netType, macAddr, osVersion, phoneNumber);
	}
}
