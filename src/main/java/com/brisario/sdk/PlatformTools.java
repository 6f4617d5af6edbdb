package com.brisario.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.sysavia.rxxy.baidu.DryGame;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Shared static state filled in by the game. mGame and mActivity stay null until then, and methods
 * here that use mGame without a check assume it is set.
 */
public class PlatformTools {	
	public static final String FilesPath = "/data/data/com.sysavia.rxxy.baidu/files";

	public static String Version = "";
	public static String Channel = "";
	public static Activity mActivity = null;
	public static Context mContext = null;
	public static String mLoginUser = "";
	public static DryGame mGame = null;
	
	public static String getLoginToken()
	{
		return BDGameSDK.getLoginAccessToken();
	}
	
	/**
	 * 平台登录
	 */
	public static void login()
	{
		// Posts message 2002 to the game's handler, so login starts on the handler's thread rather
		// than the caller's.
		Message msg = new Message();
		msg.obj = "";
		msg.what = DryGame.MSG_LOGIN;
		mGame.mMessageHandler.sendMessage(msg);
	}
	
	/**
	 * 平台切换账号
	 */
	public static void switchAccount()
	{
		mLoginUser = "";
		
		BDGameSDK.logout();
		JNITools.onLogoutSucceed();
	}
	
	/**
	 * 成功获取用户信息
	 * @param charId 角色ID
	 * @param charName 角色名字
	 * @param level 角色等级
	 * @param gold 金币
	 * @param diamond 钻石
	 * @param createTime 角色创建时间
	 */
	public static void getUserInfoSucceed(String charId, String charName, int level, int gold, int diamond, String createTime)
	{
		UMGameAgent.onProfileSignIn(charId);
		UMGameAgent.setPlayerLevel(level);
	}
	
	/**
	 * 开始支付
	 * @param productId 商品ID
	 * @param productName 商品名称
	 * @param count 商品购买数量
	 * @param price 商品价格
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 * @param serverId 服务区ID
	 * @param orderId 订单ID
	 */
	public static void pay(String productId, String productName, int count, int price, String roleId, String roleName, int roleLevel, int serverId, String orderId)
	{
		PayOrderInfo info = new PayOrderInfo();
		
		info.setCooperatorOrderSerial(orderId);
		info.setProductName(productName);
		// The order total is in cents, so a price of 6 becomes 600 cents.
		info.setTotalPriceCent(price * 100);
		info.setExtInfo("");
		
		// 调用平台接口充值
		BDGameSDK.pay(info, "", new IResponse<PayOrderInfo>()
		{
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo orderInfo)
			{
				String resultStr = "";
				switch (resultCode)
				{
				case -30:
					resultStr = "取消支付";
					break;
				case -31:
					resultStr = "支付失败：" + resultDesc;
					break;
				case -32:
					resultStr = "订单已经提交，支付结果未知";
					break;
				case 0:
					// Success goes to native code on the GL thread, not on the SDK callback
					// thread. Failure codes only produce a toast.
					mGame.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							JNITools.onPaySucceed();
						}
					});					
					break;
				}
				
				// Result codes not listed above leave the text empty, so no toast is shown.
				if (resultStr.length() > 0 && mGame != null)
				{
					mGame.toastCallbackInfo(resultStr);
				}
			}
		});
	}
}
