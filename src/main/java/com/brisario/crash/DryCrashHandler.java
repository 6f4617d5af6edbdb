/*
 * Catches any uncaught Java exception in the process and puts it in the game log, then uploads
 * that log and passes the exception on. The single shared instance becomes the default handler in
 * init, which remembers the handler it replaces. On a crash, uncaughtException writes the stack
 * trace through DryLog.e, reads the log file back as lines with getLogArray, and sends them with
 * onNativeCrashed before handing the exception to the remembered handler.
 */
package com.brisario.crash;

import android.content.Context;
import android.text.TextUtils;

import com.brisario.sdk.JNITools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * 崩溃处理: 未捕获的异常写入游戏日志并上报, 再交给原来的处理器
 */
public class DryCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final DryCrashHandler instance = new DryCrashHandler();

	private Context mContext = null;
	/**
	 * Stays null when no default handler existed before the first init; then a crash ends after
	 * the upload.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	public static DryCrashHandler getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		mContext = context;
		// 再次初始化时, 当前的默认处理器就是自己, 保留原来的处理器
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would store this object here, and uncaughtException
		// would then call itself without end.
		if (current != this)
		{
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 游戏日志的每一行, 从旧到新
	 */
	public ArrayList<String> getLogArray()
	{
		// If the file is missing or unreadable, the IOException is printed and the lines read so
		// far are returned, so a missing file gives an empty list.
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(DryLog.LOG_FILE));
			String line;
			while ((line = reader.readLine()) != null)
			{
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * 上报日志
	 */
	public void onNativeCrashed(ArrayList<String> logArray)
	{
		// Lines are joined with "\n" and no trailing newline, so ["a", "b"] is sent as "a\nb".
		JNITools.reportLog("E", TextUtils.join("\n", logArray));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// The trace is written before the file is read so that it is part of the upload, but only
		// while DryLog.MYLOG_SWITCH is on.
		DryLog.e("DryCrashHandler", writer.toString());

		onNativeCrashed(getLogArray());

		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
