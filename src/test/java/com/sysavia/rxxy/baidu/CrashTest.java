/*
 * Checks the game log and crash reporting through the native bridge and a real crashing thread. It
 * covers which levels reach the log file and Android's log, that turning the switch off stops
 * writing, what a native crash uploads, and that a Java crash is logged, reported and passed on.
 */
package com.sysavia.rxxy.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.brisario.crash.DryLog;
import com.brisario.sdk.JNITools;
import com.brisario.sdk.PlatformTools;
import com.brisario.sdk.UpdateTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CrashTest extends GameTestBase {
	static final File LOG = new File(PlatformTools.FilesPath, "drylog.txt");

	@Test
	public void gameLogWritesKnownLevelsWhileSwitchedOn() {
		write(LOG, "last launch\n");
		launch();
		// Launch is expected to delete the log left by the previous run.
		assertFalse(LOG.exists());

		// "V" is included to show that an unknown level writes nothing: the expected file and
		// Android log hold only D, I, W and E.
		for (String type : new String[] {"D", "I", "W", "E", "V"}) {
			JNITools.dryLog(type, "battle", "turn " + type);
		}
		// The switch is static. The "switched off" entry must be absent from both the file and the
		// Android log.
		DryLog.MYLOG_SWITCH = false;
		JNITools.dryLog("E", "battle", "switched off");

		assertEquals("D/battle: turn D\nI/battle: turn I\nW/battle: turn W\nE/battle: turn E\n",
				UpdateTools.getFileContent(LOG.getPath()));
		List<Integer> levels = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("battle")) {
			levels.add(item.type);
		}
		assertEquals(List.of(Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR), levels);
	}

	@Test
	public void nativeCrashUploadsTheLogWithoutItsLast50Lines() {
		launch();
		for (int i = 0; i < 53; i++) {
			JNITools.dryLog("I", "game", "line " + i);
		}
		JNITools.onNativeCrashed();

		assertTrue(logs("kosg").contains("reportLog(E, I/game: line 0\nI/game: line 1\nI/game: line 2)"));
	}

	@Test
	public void javaCrashIsLoggedReportedAndHandedOn() throws Exception {
		launch();
		List<Throwable> handedOn = new ArrayList<>();
		// The recorder is installed before both onCreate calls, so exactly one handed-on crash
		// shows that re-initialisation kept the recorder as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		RuntimeEnvironment.getApplication().onCreate();
		RuntimeEnvironment.getApplication().onCreate();

		IllegalStateException crash = new IllegalStateException("boom");
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		// Joining makes sure the handler has finished writing and reporting before the assertions
		// run.
		thread.join();

		assertEquals(List.of(crash), handedOn);
		assertTrue(UpdateTools.getFileContent(LOG.getPath()).startsWith("E/DryCrashHandler: java.lang.IllegalStateException: boom\n"));
		awaitLog("kosg", "reportLog(E, E/DryCrashHandler: java.lang.IllegalStateException: boom\n");
	}
}
