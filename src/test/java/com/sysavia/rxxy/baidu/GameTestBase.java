package com.sysavia.rxxy.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brisario.sdk.PlatformTools;
import com.brisario.sdk.UpdateTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
		DryGame.selfActivity = null;
		delete(FILES.getParentFile());
	}

	static void delete(File file) {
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
		String config = new File(CONFIG).exists() ? UpdateTools.getFileContent(CONFIG) : "";
		ActivityController<DryGame> controller = Robolectric.buildActivity(DryGame.class).setup();
		if (config.isEmpty() || config.contains("\"extraAssetsDone\":false")) {
			awaitLog("kosg", "extractAssetsSuccess");
			File zip = new File(FILES, "Resource.zip");
			for (int i = 0; i < 500 && zip.exists(); i++) {
				sleep();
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
		shadowOf(Looper.getMainLooper()).idle();
	}
}
