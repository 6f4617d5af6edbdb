// Stand-in for JPush's push SDK, which no registry serves: no push service runs here.
// It logs each call and keeps whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean pushStopped = false;

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void stopPush(Context context) {
		pushStopped = true;
		Log.d(TAG, "stopPush");
	}

	public static void resumePush(Context context) {
		pushStopped = false;
		Log.d(TAG, "resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}
}
