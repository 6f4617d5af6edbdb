/*
 * Every level method funnels into log, which does nothing while MYLOG_SWITCH is false. Otherwise
 * it prints to Android's log at the matching priority and appends one "level/tag: text" entry to
 * LOG_FILE. DryCrashHandler reads that file back to upload it.
 */
package com.brisario.crash;

import android.util.Log;

import com.brisario.sdk.PlatformTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 游戏日志: 开关打开时写入 Android 日志, 并追加到游戏日志文件
 */
public class DryLog {
	// log 功能的开关, DryGame 启动时打开
	public static boolean MYLOG_SWITCH = false;

	// 游戏日志文件
	static final String LOG_FILE = PlatformTools.FilesPath + "/drylog.txt";

	public static void d(String tag, String text)
	{
		log(Log.DEBUG, "D", tag, text);
	}

	public static void i(String tag, String text)
	{
		log(Log.INFO, "I", tag, text);
	}

	public static void w(String tag, String text)
	{
		log(Log.WARN, "W", tag, text);
	}

	public static void e(String tag, String text)
	{
		log(Log.ERROR, "E", tag, text);
	}

	/**
	 * 删除日志文件
	 */
	public static void delFile()
	{
		new File(LOG_FILE).delete();
	}

	private static void log(int priority, String level, String tag, String text)
	{
		if (!MYLOG_SWITCH)
		{
			return;
		}
		Log.println(priority, tag, text);

		try {
			// Opening in append mode keeps earlier entries and creates the file if absent; e("A",
			// "x") adds "E/A: x\n", and text containing newlines spans several file lines.
			FileWriter writer = new FileWriter(LOG_FILE, true);
			writer.write(level + "/" + tag + ": " + text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
