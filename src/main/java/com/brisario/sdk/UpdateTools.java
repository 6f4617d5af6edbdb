/*
 * Handles the first-run resource extraction and the version config, all built around one JSON
 * config file in a fixed files folder. When that file is missing, it is created from a bundled
 * asset passed through the native decryptString. If its extraAssetsDone flag is false, a zipped
 * resource asset is copied out and unzipped on a background thread, then the flag is set and
 * native code is told. checkVersion and updateConfigFileField rewrite fields of the same file. The
 * asset, version and folder getters need mContext, and the APK install needs mActivity.
 */
package com.brisario.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.brisario.android.kosg.DecompressZip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class UpdateTools {
	public static final String myLibFileDir = "/libs/";
	public static final String myAssetsDir = "assets";
	public static final String uniqueUpdateConfigFile = "unique_update_config.json";
	private static final String apkFilePath = "/data/data/com.sysavia.rxxy.baidu/files/";
	private static final String zipResourceFileName = "Resource.zip";
	private static String packageVersion = "";
	private static int fileCount = 0;
	
	// 拷贝文件
	private static byte[] buf = new byte[1024 * 100];
	
	public static Activity mActivity = null;
	public static Context  mContext = null;
	
	/**
	 * 获取包版本
	 * @return 版本
	 */
	public static String getPackageVersion() { 
		// The value is cached after the first successful read. While reading fails, the cache
		// stays empty, and every call retries and returns an empty string.
		if (packageVersion.compareTo("") == 0) {
			try {
				packageVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return packageVersion;
	}
	
	/**
	 * 检测拷贝的文件
	 * @param filePath
	 */
	public static void checkExtractAssetsDone(String filePath) {
		Log.d("checkExtractAssetsDone => ", String.format("unzip files => %s", filePath));
		File configFile = new File(filePath);
		
		if (!configFile.exists()) {
			try {
				InputStream in = mContext.getAssets().open(uniqueUpdateConfigFile);
				// The config asset comes from one read into the shared 100 KB buffer, so it must
				// fit there. A failed create is only printed; the parse below then fails on empty
				// content, and no extraction starts.
				int length = in.read(buf);
				in.close();
				
				String decrypted = decryptString(new String(buf, 0, length));
				
				FileOutputStream out = new FileOutputStream(new File(filePath));
				out.write(decrypted.getBytes());
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			JSONObject jsonObject = new JSONObject(getFileContent(filePath));
			
			// getBoolean throws when the key is missing, so a config without extraAssetsDone never
			// starts extraction. A value of false starts it on each launch until setExtractDone
			// stores true.
			boolean result = jsonObject.getBoolean("extraAssetsDone");
			
			if (!result) {
				extractApkAssetsToMyAssetsDir(mContext, zipResourceFileName, apkFilePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除目录下的apk文件
	 * @param path
	 */
	public static void checkExistApk(String path) {
		// Only names ending in lower-case .apk and longer than that suffix are deleted, so a file
		// named just .apk stays. Subfolders are not searched, and a path that is not a folder does
		// nothing.
		File f=new File(path);
		if (f.isDirectory()) {
			String[] names = f.list();
			final String suffix = ".apk";
			for (String name : names) {
				Log.d("=================文件", name);
				if (name.length() > suffix.length() && name.substring(name.length() - suffix.length()).compareTo(suffix) == 0) {
					File temp = new File(path + "/" + name);
					temp.delete();
					Log.d("=============删除文件名", name);
				}
			}
		}
	}
	
	/**
	 * Publishes the stored version and channel. The stored version is raised to packVersion when
	 * that is newer, and PlatformTools.Version with it.
	 */
	public static void checkVersion(String packVersion) {
		// A config without a version key leaves PlatformTools.Version unchanged and is never
		// rewritten; a read or parse error is only printed.
		try {
			JSONObject jsonObject = new JSONObject(getFileContent(apkFilePath + uniqueUpdateConfigFile));
			if (jsonObject.has("version")) {
				String version = jsonObject.getString("version");
				PlatformTools.Version = version;
				
				// With stored 1.2.9 and packVersion 1.3.0, minor 3 beats 2, so the file is
				// rewritten with 1.3.0. An older or equal packVersion leaves the file alone.
				if (isNeedUpdate(version, packVersion)) {
					jsonObject.put("version", packVersion);
					PlatformTools.Version = packVersion;
					FileOutputStream out = new FileOutputStream(new File(apkFilePath + uniqueUpdateConfigFile));
					out.write(jsonObject.toString().getBytes());
					out.flush();
					out.close();
				}
			}
			
			if (jsonObject.has("channel")) {
				PlatformTools.Channel = jsonObject.getString("channel");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isNeedUpdate(String currentVersion, String newVersion) {
		// Only the first three dot-separated parts are compared, as numbers, so 1.10.0 is newer
		// than 1.9.0. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
		// non-numeric part throws NumberFormatException.
		String[] versionArr = currentVersion.split("\\.");
		int v1 = Integer.valueOf(versionArr[0]);
		int v2 = Integer.valueOf(versionArr[1]);
		int v3 = Integer.valueOf(versionArr[2]);
		
		String[] packVersionArr = newVersion.split("\\.");
		int nv1 = Integer.valueOf(packVersionArr[0]);
		int nv2 = Integer.valueOf(packVersionArr[1]);
		int nv3 = Integer.valueOf(packVersionArr[2]);
		
		boolean isUpdate = false;
		if (nv1 > v1) {
			isUpdate = true;
		} else if (nv1 == v1) {
			if (nv2 > v2) {
				isUpdate = true;
			} else if (nv2 == v2) {
				if (nv3 > v3) {
					isUpdate = true;
				}
			}
		}
		
		return isUpdate;
	}
	
	public static String getFileContent(String filePath) {
		// Any error is printed and whatever was read so far is returned, so a missing file gives
		// an empty string.
		String ret = "";
		
		try {
			InputStream in = new FileInputStream(new File(filePath));
			
			byte[] buf = new byte[1024];
			int readCount;
			while (true) {
				readCount = in.read(buf);
				if (-1 == readCount) {
					break;
				} else {
					ret += new String(buf, 0, readCount);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Closes the given input stream itself, so callers pass a freshly opened stream. Uses the
	 * shared static buffer. A failed copy throws.
	 */
	private static void copyFile(InputStream in, String destFilePath) throws IOException
	{
		FileOutputStream out = null;
		try {
			// write the inputStream to a FileOutputStream
			out = new FileOutputStream(new File(destFilePath));

			int readCount;
			while (true) {
				readCount = in.read(buf);
				if (-1 == readCount) {
					break;
				} else {
					out.write(buf, 0, readCount);
				}
			}

			// The input is closed and nulled as soon as copying ends, so the finally block does
			// not close it again. On failure, finally closes both streams and the exception still
			// reaches the caller.
			in.close();
			in = null;

			out.flush();
			out.close();
			out = null;
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}
	
	/**
	 * This runs on a new thread, so the caller returns at once. Native code learns that extraction
	 * ended only through extractAssetsSuccess, and a failure sends nothing.
	 */
	private static void extractApkAssetsToMyAssetsDir(final Context context, final String zipName, final String destPath) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					long begT = System.currentTimeMillis();
					copyFile(context.getAssets().open(zipName), destPath + zipName);
					
					DecompressZip d = new DecompressZip(destPath + zipName, destPath);
					if (d.unzip() < 0) {
						return;
					}
					long endT = System.currentTimeMillis();
					Log.d("共耗时/单位秒", Long.toString((endT - begT) / 1000));
					
					// Runs once unzip succeeds, whatever number of files it wrote. The copied zip
					// is deleted only afterwards. After a failed copy or unzip the config stays
					// unmarked, so the next launch extracts again.
					setExtractDone();
					
					File temp = new File(destPath + zipName);
					if (temp.exists()) {
						temp.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 解压完成回调函数
	private static native void extractAssetsSuccess();
	
	// 设置解压状态
	private static void setExtractDone() {
		// The flag is set only when the key already exists, but the file is rewritten and
		// extractAssetsSuccess is called either way, even after a read or write error.
		String configPath = apkFilePath + uniqueUpdateConfigFile;
		
		try {
			JSONObject json = new JSONObject(getFileContent(configPath));
			if(json.has("extraAssetsDone")) {
				json.put("extraAssetsDone", true);
			}
			FileOutputStream out = new FileOutputStream(
					new File(configPath));
			out.write(json.toString().getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		extractAssetsSuccess();
	}
	
	/**
	 * 获取库资源文件路径
	 * @return 库资源文件路径
	 */
	public static String getMyLibFilePath(){
		// getFilesDir has no trailing separator, so the result is the files folder plus /libs/.
		// The folder is created on demand, and the returned path ends with a separator.
		String ret = mContext.getFilesDir() + myLibFileDir;
		File path = new File(ret);
		if(! path.exists()) {
			path.mkdirs();
		}
		return ret;
	}
	/**
	 * 获取游戏资源文件路径
	 * @return 游戏资源文件路径
	 */
	public static String getMyAssetsPath() {
		String ret = mContext.getFilesDir() + "/" +  myAssetsDir + "/";
		File path = new File(ret);
		if(! path.exists()) {
			path.mkdirs();
		}
		return ret;
	}
	
	/**
	 * 安装
	 * @param apkName
	 */
	public static void installNewVersionApk(String apkName){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setReadable(true, false) grants read access to every user, not only the owner, so other
		// apps such as the package installer can open a file in private storage.
		File file=new File( UpdateTools.apkFilePath + apkName);
		try {
			file.setReadable(true, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
		mActivity.startActivity(intent);
	}
	
	/**
	 * 获取新版本apk包存储路径
	 * @return
	 */
	public static String getNewApkFileStoragePath() {
		return apkFilePath;
	}
	
	public static String getUniqueUpdateConfigFilePath() {
		return apkFilePath + uniqueUpdateConfigFile;
	}
	
	/**
	 * 更新配置文件字段值
	 * @param field 字段名称
	 * @param value 字段值
	 */
	public static void updateConfigFileField(String field, String value) {
		// Only a key already present in the config is replaced, always with a string value; an
		// unknown field leaves the file untouched.
		String configPath = getUniqueUpdateConfigFilePath();
		String content = getFileContent(configPath);
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.has(field)) {
				jsonObject.put(field, value);
				
				FileOutputStream out = new FileOutputStream(configPath);
				out.write(jsonObject.toString().getBytes());
				out.flush();
				out.close();
				
				Log.d("==========update config value", "filed=" + field + "\t" + "value=" + value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static native String decryptString(String encrypt);
}
