/*
 * Drives the game activity through Robolectric and checks what launch and the later lifecycle do.
 * The areas covered are app-start setup, a single game instance, first-run extraction and its
 * failure, zip path containment, stored config handling, apk cleanup, the version raise, the
 * device network type, sensor-driven landscape flipping, lifecycle forwarding, toasts and
 * shutdown. Results are read from files under FILES and from messages logged under each SDK's tag.
 */
package com.sysavia.rxxy.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.gamesdk.ActivityAdPage;
import com.brisario.android.kosg.DecompressZip;
import com.brisario.crash.DryCrashHandler;
import com.brisario.sdk.JNITools;
import com.brisario.sdk.PlatformTools;
import com.brisario.sdk.UpdateTools;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class GameLaunchTest extends GameTestBase {
	@Test
	public void appStartInstallsCrashHandlerThenStartsPush() {
		// No launch happens here, so creating the application alone is expected to install the
		// crash handler before push starts.
		assertSame(DryCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// The list equality also fixes the order: debug mode is set before init.
		assertEquals("[setDebugMode true, init com.sysavia.rxxy.baidu]", logs("JPushInterface").toString());
	}

	@Test
	public void launchStartsTheGameOnce() {
		DryGame game = launch().get();

		assertFalse(game.isFinishing());
		assertSame(game, PlatformTools.mGame);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Tests the keep-screen-on bit within the window's flag mask.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(logs("UMGameAgent").contains("init"));
		assertTrue(logs("BDGameSDK").containsAll(Arrays.asList("init appId=0 domain=RELEASE orientation=LANDSCAPE", "getAnnouncementInfo")));

		Robolectric.buildActivity(DryGame.class).setup();
		assertSame(game, PlatformTools.mGame);
		assertEquals(1, logs("BDGameSDK").stream().filter(m -> m.startsWith("init")).count());
	}

	@Test
	public void firstLaunchExtractsThePackagedResources() {
		launch();

		assertTrue(new File(FILES, "res/placeholder.png").isFile());
		assertTrue(UpdateTools.getFileContent(CONFIG).contains("\"extraAssetsDone\":true"));
		// The native side's decryptString message should carry an empty soName on a first run.
		assertTrue(awaitLog("kosg", "decryptString(").contains("\"soName\":\"\""));
		assertFalse(new File(FILES, "Resource.zip").exists());
	}

	@Test
	public void failedExtractionIsLeftForTheNextLaunch() {
		// A directory named Resource.zip makes the extraction fail, and the "Decompress" tag is
		// expected to stay silent.
		new File(FILES, "Resource.zip").mkdirs();
		launch().pause().stop().destroy();
		assertTrue(logs("Decompress").isEmpty());

		new File(FILES, "Resource.zip").delete();
		// A directory where res/placeholder.png must be written makes the second extraction fail,
		// so extraAssetsDone stays false and the native side hears no success.
		new File(FILES, "res/placeholder.png").mkdirs();
		launch();
		assertTrue(UpdateTools.getFileContent(CONFIG).contains("\"extraAssetsDone\":false"));
		assertFalse(logs("kosg").toString().contains("extractAssetsSuccess"));
	}

	@Test
	public void unzipKeepsEntriesInsideItsFolder() throws Exception {
		File zip = new File(FILES, "climb.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The first entry name climbs out of the target folder. The expected result is 1, with
		// only kept.txt written and nothing created beside out/.
		for (String name : new String[] {"../climbed.txt", "kept.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			out.write('x');
		}
		out.close();

		assertEquals(1, new DecompressZip(zip.getPath(), FILES + "/out/").unzip());
		assertTrue(new File(FILES, "out/kept.txt").isFile());
		assertFalse(new File(FILES, "climbed.txt").exists());
	}

	@Test
	public void laterLaunchKeepsTheStoredConfigAndExtractsNothing() {
		// A stored config already marked extracted must lead to no decryption and no archive on
		// launch.
		write(new File(CONFIG), "{\"version\":\"1.0.0\",\"channel\":\"baidu\",\"extraAssetsDone\":true,\"soName\":\"\"}");
		launch();

		assertFalse(logs("kosg").toString().contains("decryptString"));
		assertFalse(new File(FILES, "Resource.zip").exists());
	}

	@Test
	public void launchDeletesOldApks() {
		// Only "old.apk" is expected to go: ".apk" has nothing before the suffix, "old.APK"
		// differs in case, and "notes.txt" is not an apk.
		for (String name : new String[] {"old.apk", ".apk", "old.APK", "notes.txt"}) {
			write(new File(FILES, name), "x");
		}
		launch();

		assertFalse(new File(FILES, "old.apk").exists());
		assertTrue(new File(FILES, ".apk").exists());
		assertTrue(new File(FILES, "old.APK").exists());
		assertTrue(new File(FILES, "notes.txt").exists());
	}

	@Test
	public void launchRaisesTheStoredVersionToThePackage() {
		// The stored version 0.9.0 is older than the package's 1.0.0, so the version rises while
		// the stored channel baidu91 is kept.
		write(new File(CONFIG), "{\"version\":\"0.9.0\",\"channel\":\"baidu91\",\"extraAssetsDone\":true}");
		launch();

		assertEquals("1.0.0", PlatformTools.Version);
		assertEquals("baidu91", PlatformTools.Channel);
		assertTrue(UpdateTools.getFileContent(CONFIG).contains("\"version\":\"1.0.0\""));
	}

	@Test
	public void deviceInfoReportsWifiOnlyWhenOnWithAnAddress() throws Exception {
		launch();
		// Right after launch, with Wi-Fi off, the device info is expected to report GSM.
		assertTrue(awaitLog("kosg", "setDeviceInfo(").matches("setDeviceInfo\\(null, robolectric, GSM, .*, 15, null\\)"));

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);
		JNITools.initDeviceInfo();
		wifi.setWifiEnabled(false);
		JNITools.initDeviceInfo();

		assertTrue(logs("kosg").get(logs("kosg").size() - 2).contains(", WIFI, "));
		assertTrue(logs("kosg").get(logs("kosg").size() - 1).contains(", GSM, "));
	}

	@Test
	public void turningTheDeviceFlipsTheLandscapeGame() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ActivityController<DryGame> controller = launch();
		DryGame game = controller.get();

		// Traced through the listener: {-9.8,0,0} is 90° and gives REVERSE; {0,9.8,0} is 0° and
		// {0,-9.8,0} is 180°, and both keep REVERSE; {0.5,0,9.8} is dropped as lying flat;
		// {9.8,0,0} is 270° and gives LANDSCAPE.
		float[][] readings = {{-9.8f, 0, 0}, {0, 9.8f, 0}, {0, -9.8f, 0}, {0.5f, 0, 9.8f}, {9.8f, 0, 0}};
		int[] expected = {ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[i]).build());
			// Running the main looper delivers the posted orientation message before it is
			// checked.
			idle();
			assertEquals("reading " + i, expected[i], game.getRequestedOrientation());
		}

		// While paused, a reading that would give REVERSE must leave LANDSCAPE, so sensor updates
		// are expected to stop on pause and start again on resume.
		controller.pause();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[0]).build());
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		controller.resume();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[0]).build());
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void resumeAndPauseReachPushAndAnalytics() {
		ActivityController<DryGame> controller = launch();
		controller.pause();

		for (String tag : new String[] {"JPushInterface", "UMGameAgent", "ActivityAdPage", "ActivityAnalytics"}) {
			assertTrue(tag, logs(tag).containsAll(Arrays.asList("onResume", "onPause")));
		}
	}

	@Test
	public void tipsAndShutdown() {
		ActivityController<DryGame> controller = launch();
		DryGame game = controller.get();

		// The toast appears only after the main looper runs, whereas the one from closing the ad
		// page is expected without idling.
		game.toastCallbackInfo("体力不足");
		idle();
		assertEquals("体力不足", ShadowToast.getTextOfLatestToast());
		ActivityAdPage.close();
		assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());

		// Finishing alone is expected to close the float view before the lifecycle teardown
		// reaches the other SDKs.
		game.finish();
		assertTrue(logs("BDGameSDK").contains("closeFloatView false"));
		controller.pause().stop().destroy();
		assertTrue(logs("UMGameAgent").contains("onProfileSignOff"));
		assertTrue(logs("ActivityAdPage").containsAll(Arrays.asList("onStop", "onDestroy")));
		assertTrue(logs("BDGameSDK").contains("destroy"));
		// After destruction, a new launch must become the game that PlatformTools holds.
		assertSame(launch().get(), PlatformTools.mGame);
	}
}
