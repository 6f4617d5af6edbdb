package com.sysavia.rxxy.baidu;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** In a JVM of its own, like LibraryUpdateTest: here the updated library can't be loaded. */
public class CorruptLibraryUpdateTest extends GameTestBase {
	@Test
	public void launchFallsBackToThePackagedLibrary() {
		File libs = new File(FILES, "libs");
		libs.mkdirs();
		write(new File(libs, "libkosg-1.0.1.so"), "not a library");
		write(new File(CONFIG), "{\"version\":\"1.0.0\",\"channel\":\"baidu\",\"extraAssetsDone\":true,\"soName\":\"libkosg-1.0.1.so\"}");

		launch();

		assertEquals("[libkosg-1.0.1.so]", logs("===============载入自定义lib库异常，开始载入默认库").toString());
		awaitLog("kosg", "setDeviceInfo(");
	}
}
