/*
 * Turns the angles that OrientationSensorListener posts into requested screen orientations, on the
 * looper this Handler runs on.
 */
package com.brisario.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

/**
 * 游戏只支持横屏: 按设备旋转的角度在横屏与反向横屏之间切换, 竖直或倒立时不变
 */
public class ChangeOrientationHandler extends Handler {
	private Activity activity;

	public ChangeOrientationHandler(Activity ac)
	{
		activity = ac;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what != OrientationSensorListener.MSG_ORIENTATION)
		{
			return;
		}
		int orientation = msg.arg1;
		// Both bounds are exclusive: 270 gives LANDSCAPE and 90 gives REVERSE_LANDSCAPE, while 0,
		// 45, 135, 180, 225 and 315 leave the current request unchanged.
		if (orientation > 225 && orientation < 315)
		{
			// 左侧朝下
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (orientation > 45 && orientation < 135)
		{
			// 右侧朝下
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}
}
