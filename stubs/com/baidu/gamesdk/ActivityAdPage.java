// Stand-in for the Baidu game platform's ad page, which no registry serves: it shows no ad and
// logs the activity's lifecycle. Only the platform closes an ad page; here a test does, through
// close().
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAdPage {
	private static final String TAG = "ActivityAdPage";
	private static Listener shownListener;

	public interface Listener {
		void onClose();
	}

	public ActivityAdPage(Activity activity, Listener listener) {
		shownListener = listener;
		Log.d(TAG, "created for " + activity.getClass().getSimpleName());
	}

	/** What the platform raises when the player closes the ad page. */
	public static void close() {
		Log.d(TAG, "close");
		shownListener.onClose();
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}
}
