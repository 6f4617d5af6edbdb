/*
 * Sets up the app process: runs the Baidu game SDK application setup, installs the crash handler,
 * then starts JPush push messaging.
 */
package com.brisario.android.kosg;

import cn.jpush.android.api.JPushInterface;

import com.baidu.gamesdk.BDGameApplication;
import com.brisario.crash.DryCrashHandler;

public class Application extends BDGameApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		DryCrashHandler.getInstance().init(this.getApplicationContext());
		
		// 开启JPush Debug 模式
		JPushInterface.setDebugMode(true);
		// 初始化 JPush
		JPushInterface.init(this);
	}
}
