/*
 * Downloads the file at a URL to update.apk in the root of external storage. It copies 1 KB at a
 * time and moves the given progress dialog's bar by the total bytes written, then returns the
 * saved file.
 */
package com.melrelix.transaction.common;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	/**
	 * 从服务器下载 apk 到 SD 卡,下载过程中更新进度条
	 * @param url	下载地址
	 * @param pd	进度条对话框
	 * @return 下载的文件
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		// Fails early with an IOException when external storage is not mounted, before any network
		// call is made.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IOException("sdcard not mounted");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// The bar's maximum is the Content-Length header, which is -1 when the server sends none.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// Each download overwrites any earlier update.apk at the same place.
		File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			// Closing both streams in finally releases them even when a read or write throws; the
			// exception still reaches the caller.
			fos.close();
			is.close();
		}
		return file;
	}
}
