// Stand-in for the Baidu game platform's activity analytics, which no registry serves: it logs
// the activity's resume and pause.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAnalytics {
	private static final String TAG = "ActivityAnalytics";

	public ActivityAnalytics(Activity activity) {
		Log.d(TAG, "created for " + activity.getClass().getSimpleName());
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}
}
