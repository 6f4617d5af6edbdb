/*
 * Extracts a zip file entry by entry into a target folder by joining the location string and each
 * entry name, so entries land inside it only when location ends with a separator. The constructor
 * creates the folder at once. unzip streams every file through one 10 KB buffer held by the
 * object, so one instance must not unzip on two threads at the same time.
 */
package com.brisario.android.kosg;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressZip {
	private String _zipFile;
	private String _location;
	private byte[] buf;

	public DecompressZip(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		buf = new byte[1024 * 10];
		_dirChecker("");
	}

	/**
	 * Returns the number of files written, or -1 when an error ends the loop. An entry whose name
	 * leads out of location is skipped.
	 */
	public int unzip() {
		int ret = 0;
		FileInputStream fin = null;
		ZipInputStream zin = null;
		FileOutputStream fout = null;
		try {
			// The canonical folder plus a separator is the prefix that each entry's canonical path
			// must start with; the separator keeps a sibling folder such as files2 from passing as
			// files.
			String root = new File(_location).getCanonicalPath() + File.separator;
			fin = new FileInputStream(_zipFile);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());

				if (!new File(_location + ze.getName()).getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					fout = new FileOutputStream(_location + ze.getName());
					int readCount;
					while (true) {
						readCount = zin.read(buf);
						if (-1 == readCount) {
							break;
						}
						fout.write(buf, 0, readCount);
					}

					zin.closeEntry();
					fout.close();
					ret += 1;
				}

			}
			zin.close();
			fin.close();
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
			ret = -1;
		} finally {
			try {
				if (fout != null) fout.close();
				if (zin != null) zin.close();
				if (fin != null) fin.close();
			} catch (IOException e) {
				// the streams are given up either way
			}
		}
		
		return ret;

	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
