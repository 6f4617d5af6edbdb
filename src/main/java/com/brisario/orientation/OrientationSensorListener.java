/*
 * Converts each accelerometer reading into a whole-degree angle from 0 to 359 and posts it to the
 * handler as arg1.
 */
package com.brisario.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 由重力感应算出设备旋转的角度 (0 为竖直, 顺时针), 发给 handler
 */
public class OrientationSensorListener implements SensorEventListener {
	static final int MSG_ORIENTATION = 888;

	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler)
	{
		rotateHandler = handler;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];

		// 设备接近平放时角度不可信, 不发送
		if ((x * x + y * y) * 4 < z * z)
		{
			// A reading is dropped when the horizontal magnitude is under half of z; for {0.5, 0,
			// 9.8}, 0.25 × 4 = 1 is less than 96.04.
			return;
		}
		// Example: {-9.8, 0, 0} gives x = 9.8 and atan2(0, 9.8) = 0°, so 90; {9.8, 0, 0} gives
		// atan2(0, -9.8) = 180°, so -90.
		int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
		// Folds negative results into range, so -90 becomes 270.
		orientation = (orientation % 360 + 360) % 360;

		rotateHandler.obtainMessage(MSG_ORIENTATION, orientation, 0).sendToTarget();
	}
}
