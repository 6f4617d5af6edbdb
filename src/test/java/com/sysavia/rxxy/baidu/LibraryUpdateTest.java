/*
 * With a config naming libkosg-1.0.1.so and a loadable copy in the libs folder, launch is expected
 * to load that copy and log its name. It should also delete the other library file there, after
 * which native calls such as setDeviceInfo should work.
 */
package com.sysavia.rxxy.baidu;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** In a JVM of its own (surefire's reuseForks false), so DryGame's static block runs here first. */
public class LibraryUpdateTest extends GameTestBase {
	@Test
	public void launchLoadsTheUpdatedLibraryAndDeletesTheOthers() throws Exception {
		File libs = new File(FILES, "libs");
		libs.mkdirs();
		// The library on java.library.path is copied so the updated file is actually loadable.
		Files.copy(new File(System.getProperty("java.library.path"), "libkosg.so").toPath(), new File(libs, "libkosg-1.0.1.so").toPath());
		// This older file is not a real library and is expected to be deleted.
		write(new File(libs, "libkosg-1.0.0.so"), "old");
		write(new File(CONFIG), "{\"version\":\"1.0.0\",\"channel\":\"baidu\",\"extraAssetsDone\":true,\"soName\":\"libkosg-1.0.1.so\"}");

		launch();

		assertEquals("[libkosg-1.0.1.so]", Arrays.toString(libs.list()));
		assertEquals("[libkosg-1.0.1.so]", logs("===============载入lib库文件名称").toString());
		awaitLog("kosg", "setDeviceInfo(");
	}
}
