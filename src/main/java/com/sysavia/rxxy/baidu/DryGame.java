/*
 * Hosts the cocos2d-x game in a Baidu game SDK build. A static initializer picks the native
 * library before the class is used. onCreate then wires the update, platform, device-info and
 * orientation helpers and starts the SDK, and the lifecycle overrides pass resume, pause, stop and
 * destroy on to the sensor, push, analytics and ad-page objects. Login runs through
 * mMessageHandler: MSG_LOGIN starts the SDK login, and the result is shown by posting MSG_SHOW_TIP
 * back through the same handler, while PlatformTools.mLoginUser records the current account that
 * first login and account switches compare against.
 */
package com.sysavia.rxxy.baidu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.brisario.crash.DryLog;
import com.brisario.orientation.ChangeOrientationHandler;
import com.brisario.orientation.OrientationSensorListener;
import com.brisario.sdk.JNITools;
import com.brisario.sdk.PlatformTools;
import com.brisario.sdk.UpdateTools;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class DryGame extends Cocos2dxActivity {
	/**
	 * Holds the instance that ran the one-time setup; onCreate runs functionsOnCreate only while
	 * this is null, and onDestroy clears it when that same instance goes away.
	 */
	public static Object selfActivity = null;
	private SensorManager sm = null;
	private Sensor sensor = null;
	private Handler handler;
	private OrientationSensorListener listener;

	private ActivityAdPage mActivityAdPage = null;
	private ActivityAnalytics mActivityAnalytics = null;

	/* 消息类型定义 */
	public static final int MSG_SHOW_TIP = 2001;
	public static final int MSG_LOGIN = 2002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//log 功能的开关
		DryLog.MYLOG_SWITCH = true;
		DryLog.delFile();
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//这里防止多次初始化，存活期间只初始化一次
		if ( null == selfActivity){
			// If an instance is already recorded, setup is skipped and the field is reset to null
			// instead.
			selfActivity = this;
			functionsOnCreate();
		}
		else
			selfActivity = null;
	}
	/**
	 * UpdateTools and PlatformTools fields are assigned before the calls that follow them, and the
	 * SDK init callback reads PlatformTools.mGame, so initBaiDuSDK comes last.
	 */
	private void functionsOnCreate() {
		UMGameAgent.init(this);
		
		UpdateTools.mActivity = this;
		UpdateTools.mContext = getContext();
		// The same config file is read by the static initializer to choose the native library.
		UpdateTools.checkExtractAssetsDone("/data/data/com.sysavia.rxxy.baidu/files/unique_update_config.json"); //检查资源解压状况
		UpdateTools.checkExistApk("/data/data/com.sysavia.rxxy.baidu/files"); //存在新apk则更新
		UpdateTools.checkVersion(UpdateTools.getPackageVersion()); //检测游戏版本更新
		
		PlatformTools.mActivity = this;
		PlatformTools.mContext  = this;
		PlatformTools.mGame     = this;
		
		JNITools.initDeviceInfo();
		
		handler = new ChangeOrientationHandler(this);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener=new OrientationSensorListener(handler);
		// Registered here at UI rate; onPause removes it and onResume adds it back.
		sm.registerListener(listener, sensor,
		SensorManager.SENSOR_DELAY_UI);

		initBaiDuSDK();
	}
	// cocos2dx 画图
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	// The chooser arguments are red, green, blue, alpha, depth and stencil bits: RGB565
    	// colour, no alpha, 16-bit depth and an 8-bit stencil buffer.
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// DryGame should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	
    	return glSurfaceView;
    }
	
	static {
		// Runs once when the class loads, before any instance exists. soName stays empty if the
		// config is missing, unreadable or lacks the key; then filepath names the libs directory
		// itself, isFile() is false, and the bundled kosg library is loaded.
		String soName = "";
		//读取资源配置信息
		try {
			String updateConfig = UpdateTools.getFileContent("/data/data/com.sysavia.rxxy.baidu/files/unique_update_config.json");
			JSONObject json = new JSONObject(updateConfig);
			if( true == json.has("soName") ){
				soName = json.getString("soName");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//准备当前游戏动态链接库的文件
		String filepath = "/data/data/com.sysavia.rxxy.baidu/files/libs/"+soName;
		File file = new File(filepath);
		if ( true == file.exists() && true == file.isFile() ) {
			try {
				//如果有多的lib文件，删除之
				File fileDir = new File("/data/data/com.sysavia.rxxy.baidu/files/libs/");
				String[] fileNames = fileDir.list();
				// Deletes every other regular file in libs so that only the selected library
				// remains; subdirectories are kept.
				for( String temp : fileNames ){
					if( temp.compareTo(soName) != 0 ){
						File deletedFile =  new File("/data/data/com.sysavia.rxxy.baidu/files/libs/"+temp);
						if ( true == deletedFile.isFile() )
							deletedFile.delete();
					}
				}
				System.load(filepath);
				Log.d("===============载入lib库文件名称", soName);
			}catch (Exception | UnsatisfiedLinkError e){
				// Any exception or UnsatisfiedLinkError during cleanup or loading falls back to
				// the bundled library.
				System.loadLibrary("kosg");  //加载代码里面的lib
				Log.d("===============载入自定义lib库异常，开始载入默认库", soName);
				e.printStackTrace();
			}
		}else{
		//如果没有更新的，则采用原始的lib文件
			System.loadLibrary("kosg");  //加载代码里面的lib
			Log.d("===============载入默认lib库", "");
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Also reached through the finish() call made when SDK init fails.
		BDGameSDK.closeFloatView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//set for statistics
		JPushInterface.onResume(this);
		UMGameAgent.onResume(this);
		if (sm != null) {
			sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		if (mActivityAdPage != null) {
			mActivityAdPage.onResume();
		}
		if (mActivityAnalytics != null) {
			mActivityAnalytics.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//set for statistics
		JPushInterface.onPause(this);
		UMGameAgent.onPause(this);
		if (sm != null) {
			sm.unregisterListener(listener);
		}
		if (mActivityAdPage != null) {
			mActivityAdPage.onPause();
		}
		if (mActivityAnalytics != null) {
			mActivityAnalytics.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		//平台log
		JNITools.reportLogout();
		// Cleared only if this instance did the setup, so a later activity can run
		// functionsOnCreate again.
		if (selfActivity == this) {
			selfActivity = null;
		}
		
		super.onDestroy();
		if (mActivityAdPage != null) {
			mActivityAdPage.onDestroy();
		}
		BDGameSDK.destroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mActivityAdPage != null) {
			mActivityAdPage.onStop();
		}
	}

	

	/**
	 * 
	 * 百度sdk相关接口 BEGIN
	 * 
	 */
	public void initBaiDuSDK() {
		// The ad page and analytics objects stay null until this point, which is why the lifecycle
		// overrides check them for null.
		mActivityAnalytics = new ActivityAnalytics(this);
		mActivityAdPage = new ActivityAdPage(this, new ActivityAdPage.Listener() {
			
			@Override
			public void onClose() {
				Toast.makeText(getApplicationContext(), "继续游戏", Toast.LENGTH_LONG).show();	
			}
		});
				
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(0); // placeholder app id
		mBDGameSDKSetting.setAppKey("YOUR_BAIDU_APP_KEY");
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		BDGameSDK.init(this, mBDGameSDKSetting, new IResponse<Void>() {
		
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Code 0 means init succeeded, and the announcement is requested; any other code
				// shows a startup-failure toast and finishes the activity.
				switch (resultCode) {
				case 0:
					// 初始化成功之后，可以调用登录方法
					Log.d(DryGame.class.getSimpleName(), "initSuccess");
					BDGameSDK.getAnnouncementInfo(PlatformTools.mGame);
					break;
				default:
					Toast.makeText(DryGame.this, "启动失败", Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			}
		});
	}
	
	//session 过期 重新登录
	public void setSessionInvalidListener(){
		// Registered after first login; when the SDK reports code 0 for an expired session,
		// PlatformTools.login starts signing in again, and other codes are ignored.
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>(){
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				switch( resultCode ) {
					case 0:
						PlatformTools.login();
						break;
				}
			}
		});
	}
	
	//切换用户监听
	public void setSuspendWindowChangeAccountListener(){
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {

                // Code 0 is a successful switch; -21 only shows a failure toast, and other codes
                // do nothing.
                switch (resultCode) {
                case 0:

                	Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
					Log.d( "切换帐号成功", BDGameSDK.getLoginUid() );
					
					//通知C++切换帐号
					PlatformTools.mGame.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the GL thread; it updates mLoginUser and calls
							// onSwitchSucceed only when the uid differs, so choosing the same
							// account again does nothing.
							if( false == PlatformTools.mLoginUser.equals(BDGameSDK.getLoginUid()) ){
								PlatformTools.mLoginUser = BDGameSDK.getLoginUid();
								JNITools.onSwitchSucceed(BDGameSDK.getLoginUid());
							}
						}
					});
					break;
				case -21:
					Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
					break;
                }
            }
        });
	}
	
	
	/**
	 * 弹出提示信息
	 */
	public void toastCallbackInfo(String text){		
    	// Posts to mMessageHandler instead of showing the toast directly, so callers on any thread
    	// get the toast on the handler's thread.
    	Message msg = new Message();
    	msg.obj = text;
    	msg.what = DryGame.MSG_SHOW_TIP;
    	mMessageHandler.sendMessage(msg);
	}

	/**
	 * MSG_SHOW_TIP shows the String in obj as a toast, MSG_LOGIN starts the SDK login, and any
	 * other message goes to the default handler.
	 */
	public Handler mMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DryGame.MSG_SHOW_TIP:
				String text = (String) msg.obj;		
				if(text != null) {
					Toast.makeText(DryGame.this, text, Toast.LENGTH_LONG).show();
				}
				break;
			case DryGame.MSG_LOGIN:
				BDGameSDK.login( new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {

						Log.d("login", "this resultCode is " + resultCode);

						String hint = "";
						// Example: code 0 with mLoginUser empty is a first login, while code 0
						// with mLoginUser already set is handled as a possible account switch; -20
						// is a cancelled login and any other code is a failure.
						switch( resultCode ){
							case 0:
								hint = "登录成功";
								if( 0 < PlatformTools.mLoginUser.length() ){
									PlatformTools.mGame.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											if( false == PlatformTools.mLoginUser.equals(BDGameSDK.getLoginUid()) ){
												PlatformTools.mLoginUser = BDGameSDK.getLoginUid();
												JNITools.onSwitchSucceed(BDGameSDK.getLoginUid());
											}
										}
									});
								}
								else {
									// First login: the uid is recorded before onLoginSucceed, and
									// the listeners and float view are set up only on this branch.
									PlatformTools.mLoginUser = BDGameSDK.getLoginUid();
									Log.d( "登陆成功", BDGameSDK.getLoginUid() );

									JNITools.onLoginSucceed(PlatformTools.mLoginUser);

                                    //监听session过期  重新登录  设置切换用户监听
                                    PlatformTools.mGame.setSuspendWindowChangeAccountListener();
                                    PlatformTools.mGame.setSessionInvalidListener();

                                    //登录之后显示浮动窗口
									BDGameSDK.showFloatView(PlatformTools.mGame);
								}
								break;
							case -20:
								hint = "取消登录";
								break;
							default:
								hint = "登录失败";
						}
						// Every branch above sets a non-empty hint, so whether the toast appears
						// depends only on mGame having been set by functionsOnCreate.
						if( null != PlatformTools.mGame  && 0 < hint.length()  )
							PlatformTools.mGame.toastCallbackInfo(hint);
					}
				});
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * 百度sdk相关接口 END
	 */
}
