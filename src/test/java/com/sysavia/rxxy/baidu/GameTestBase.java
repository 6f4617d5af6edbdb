/*
 * Each test gets the game's files folder created before it, and the folder's parent deleted after
 * it, with DryGame.selfActivity cleared. The helpers launch the activity and wait for its new
 * worker threads, read ShadowLog messages by tag, write files, poll for a message and drain the
 * main looper.
 */
package com.sysavia.rxxy.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisario.sdk.PlatformTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Makes the device's files folder the game names, launches the game and reads what was logged. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	static final File FILES = new File(PlatformTools.FilesPath);
	static final String CONFIG = PlatformTools.FilesPath + "/unique_update_config.json";

	@Before
	public void makeFilesFolder() {
		FILES.mkdirs();
	}

	@After
	public void removeFilesFolder() {
		// Deleting the parent rather than FILES also removes anything written beside the files
		// folder.
		delete(FILES.getParentFile());
		// This static survives between tests run in one JVM, so clearing it lets the next launch
		// start a fresh game.
		DryGame.selfActivity = null;
	}

	static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Launches the game and waits for a first-run extraction, which runs on its own thread, to end. */
	static ActivityController<DryGame> launch() {
		// Threads present before setup are left alone. Only new threads with default "Thread-"
		// names are joined afterwards, so a worker with a custom name is not waited for.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<DryGame> controller = Robolectric.buildActivity(DryGame.class).setup();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		return controller;
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static void write(File file, String text) {
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static String awaitLog(String tag, String prefix) {
		// 500 polls at 10 ms each give up after roughly five seconds and list what was logged.
		for (int i = 0; i < 500; i++) {
			for (String message : logs(tag)) {
				if (message.startsWith(prefix)) {
					return message;
				}
			}
			sleep();
		}
		throw new AssertionError("no " + tag + " log " + prefix + " in " + logs(tag));
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		// Runs every task queued on the main looper, such as handler messages and posted toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
