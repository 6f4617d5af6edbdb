package com.brisario.android.kosg;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressZip {
	private String _zipFile;
	private String _location;
	private byte[] buf;

	/**
	 * location is joined to each entry name by plain concatenation, so it must end with a
	 * separator. The constructor creates that directory.
	 */
	public DecompressZip(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		buf = new byte[1024 * 10];
		_dirChecker("");
	}

	/**
	 * Returns the number of files written. Any error ends the loop, and the count reached so far
	 * is returned.
	 */
	public int unzip() {
		int ret = 0;
		try {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());

				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					// A file's parent folders exist only if their directory entry came earlier in
					// the archive. Otherwise this open throws, and extraction stops at this entry.
					FileOutputStream fout = new FileOutputStream(_location + ze.getName());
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
