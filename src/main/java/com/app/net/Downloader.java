package com.app.net;

import android.os.Environment;

import com.ar.mivetra.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Saves a URL's body into saveDir under the text after the URL's last slash, then calls the
 * callback with STATUS_OK, or with STATUS_FAIL when the download fails.
 */
public class Downloader {
	public static final String STATUS_OK = "OK";
	public static final String STATUS_FAIL = "FAIL";
	public static final String TAG = "HttpDown";
	static final String ROOT_DIR_NAME = "139/Qing/file";
	/**
	 * Computed once when the class loads. The trailing slash lets a bare file name be appended
	 * directly.
	 */
	public static String saveDir =Environment.getExternalStorageDirectory()+"/"+ROOT_DIR_NAME+"/";
	private final DownloadCallback callback;
	void reset() {
	}

	public Downloader(DownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * Depth-first: a directory's children are removed before the directory itself, since a
	 * non-empty directory cannot be deleted. A missing path is only logged.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile())
				fileOrDirectory.delete();
			else if (fileOrDirectory.isDirectory()) {
				File[] childFiles = fileOrDirectory.listFiles();
				for (int i = 0; i < childFiles.length; i++) {
					deleteRecursive(childFiles[i]);
				}				
			}
			fileOrDirectory.delete();
		}
		else {
			AppLog.debug(TAG, "文件不存在！" + "\n");
		}
	}

	public interface DownloadCallback {
		public void onDownloaded(String filename, String status);
	}

	private String fileName;

	

	/**
	 * Also stores the result in fileName, which download reads right after. For "a/b/c.png" this
	 * gives "c.png". A URL ending in "/" gives "". With no slash, lastIndexOf is -1, so the whole
	 * string is kept.
	 */
	String extractFileName(String url) {
		fileName = url.substring(url.lastIndexOf("/") + 1);
		return fileName;
	}

	public void download(String url) {
		extractFileName(url);
		String filePathname = saveDir + fileName;
		File f = new File(saveDir);

		if (!f.exists()) {
			f.mkdirs();
		}
		OutputStream o = null;
		HttpURLConnection con = null;
		InputStream in = null;
		File file = new File(filePathname);
		try {
			URL destUrl = new URL(url);
			con = (HttpURLConnection) destUrl.openConnection();
			in = con.getInputStream();
			if (file.exists()) { // a file with the same name was probably
									// downloaded already, so keep it
				System.out.println("exits");
				// The callback is not called in this case.
				return;
			}
			// create a new file
			file.createNewFile();
			o = new FileOutputStream(file);
			// Reads 2048-byte chunks and writes only the count bytes each read returned.
			byte[] buffer = new byte[2048];
			int count;
			// read the input stream to the end
			while ((count = in.read(buffer)) != -1) {
				o.write(buffer, 0, count);
			}
			o.flush();
			// Reached only after the whole body was written. Errors below are logged, a partly
			// written file is deleted, and the callback is told STATUS_FAIL.
			callback.onDownloaded(fileName, STATUS_OK);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			AppLog.debug(TAG, "eerrr:" + e);
			callback.onDownloaded(fileName, STATUS_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.debug(TAG, "eerrr:" + e);
			if (o != null) {
				file.delete();
			}
			callback.onDownloaded(fileName, STATUS_FAIL);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug(TAG, "eerrr:" + e);
			if (o != null) {
				file.delete();
			}
			callback.onDownloaded(fileName, STATUS_FAIL);
		} finally {
			try {
				o.close();

				System.out.println("success");
			} catch (Exception e) {
				System.out.println("fail");
				e.printStackTrace();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

}
