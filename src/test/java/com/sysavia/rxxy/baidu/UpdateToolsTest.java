/*
 * Checks the update helpers that the native side calls after a launch. These cover folder paths
 * and their creation, the config path, the package version, field updates in the stored config,
 * the install intent for a downloaded apk, and part-by-part version comparison. Both a stored
 * version newer than the package and a missing file are handled.
 */
package com.sysavia.rxxy.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisario.sdk.PlatformTools;
import com.brisario.sdk.UpdateTools;

import java.io.File;

import org.junit.Test;

public class UpdateToolsTest extends GameTestBase {
	@Test
	public void helpersForTheNativeSide() {
		DryGame game = launch().get();
		String filesDir = game.getFilesDir().getPath();

		// The libs and assets paths end with "/" and their folders are expected to exist once
		// asked for.
		assertEquals(filesDir + "/libs/", UpdateTools.getMyLibFilePath());
		assertTrue(new File(filesDir, "libs").isDirectory());
		assertEquals(filesDir + "/assets/", UpdateTools.getMyAssetsPath());
		assertTrue(new File(filesDir, "assets").isDirectory());
		// The apk storage path is a fixed package path, not taken from getFilesDir.
		assertEquals("/data/data/com.sysavia.rxxy.baidu/files/", UpdateTools.getNewApkFileStoragePath());
		assertEquals(CONFIG, UpdateTools.getUniqueUpdateConfigFilePath());
		assertEquals("1.0.0", UpdateTools.getPackageVersion());

		UpdateTools.updateConfigFileField("channel", "baidu91");
		// Updating a key absent from the config is expected to add nothing, while the existing
		// channel is replaced.
		UpdateTools.updateConfigFileField("server", "s1");
		assertTrue(UpdateTools.getFileContent(CONFIG).contains("\"channel\":\"baidu91\""));
		assertFalse(UpdateTools.getFileContent(CONFIG).contains("server"));

		UpdateTools.installNewVersionApk("rxxy-1.0.1.apk");
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent points to the apk name placed under the fixed storage path as a file URI.
		assertEquals("file:///data/data/com.sysavia.rxxy.baidu/files/rxxy-1.0.1.apk", install.getDataString());
	}

	@Test
	public void isNeedUpdateComparesPartByPart() {
		// Parts compare as numbers: 10 is greater than 2 here, although as strings "10" sorts
		// before "2".
		assertTrue(UpdateTools.isNeedUpdate("1.2.3", "1.10.0"));
		assertFalse(UpdateTools.isNeedUpdate("1.0.0", "1.0.0"));
		assertFalse(UpdateTools.isNeedUpdate("2.0.0", "1.9.9"));
	}

	@Test
	public void newerStoredVersionStaysAndMissingFileReadsEmpty() {
		// A stored version newer than the package's 1.0.0 must not be lowered by launch.
		write(new File(CONFIG), "{\"version\":\"1.2.0\",\"channel\":\"baidu\",\"extraAssetsDone\":true}");
		launch();
		assertEquals("1.2.0", PlatformTools.Version);
		assertTrue(UpdateTools.getFileContent(CONFIG).contains("\"version\":\"1.2.0\""));
		// Reading a file that does not exist is expected to give an empty string rather than fail.
		assertEquals("", UpdateTools.getFileContent(FILES + "/missing.json"));
	}
}
