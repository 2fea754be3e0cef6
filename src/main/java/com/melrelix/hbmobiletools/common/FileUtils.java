/*
 * Static file and image helpers. They save and read JPEGs in a fixed folder on external storage,
 * read EXIF rotation and rotate bitmaps, Base64-encode a whole file, and load network images in
 * the background. setImageBitmap first checks a process-wide map of bitmaps keyed by url; on a
 * miss it downloads on a new thread, stores the result in the map, and hands it to the UI thread
 * through the activity. The callback puts the bitmap into the view found by its url tag, so a view
 * reused for another url is left alone.
 */
package com.melrelix.hbmobiletools.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.melrelix.transaction.imagelazyload.OnImageDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件与图片工具,本地文件存放在 BasicInfo 使用的同一目录
 */
public class FileUtils {

	/** 与 BasicInfo.getFilePath() 相同的目录 */
	private static String getDir() {
		// Built fresh on every call from the external storage root, with a trailing slash so file
		// names can be appended directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/HBFundTransaction/";
	}

	/** 已下载的图片,按 url 缓存 */
	private static final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

	/**
	 * 保存图片(JPEG)到本地目录
	 */
	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		// A null bitmap is rejected before any file or folder is created.
		if (bm == null) {
			throw new IOException("bitmap is null");
		}
		File file = new File(getDir() + fileName);
		// Creates the folder, and any subfolders named in fileName, before the stream is opened.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 100. The stream is closed in the finally block even if compress or
			// flush throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 读取本地目录下的图片,不存在返回 null
	 */
	public static Bitmap getFile(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(getDir() + fileName);
	}

	public static void deleteFileWithPath(String fullPath) {
		// The boolean result is ignored, so a missing file changes nothing and reports nothing.
		new File(fullPath).delete();
	}

	/**
	 * 读取图片的旋转角度(EXIF)
	 */
	public static int readPictureDegree(String path) {
		try {
			// Only the three plain rotation values map to an angle. Flipped or transposed
			// orientations, a missing tag and IO errors all return 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bm) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap with filtering on. For 90 or 270 degrees its width and height swap,
		// and the source bitmap is left as it is.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * 读取文件内容,Base64 编码后作为上传参数
	 */
	public static String SetImageToByteArray(String fullPath) throws IOException {
		File file = new File(fullPath);
		// The array is sized from the file length at this moment, cast to int.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			// read may return fewer bytes than asked, so the loop keeps going until the array is
			// full. If end of file comes first (n < 0), the loop stops and the rest of the array
			// stays zero.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} finally {
			in.close();
		}
		// NO_WRAP gives one line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 异步加载网络图片。show 为 true 时,加载完成后显示到 parent 中 tag 为 url 的 ImageView;
	 * 为 false 时只下载缓存
	 */
	public static void setImageBitmap(final View parent, final ImageView iv, final String url, final Activity activity,
			final boolean show) {
		// An empty or null url returns at once, and the callback never runs.
		if (url == null || url.length() == 0) {
			return;
		}
		final OnImageDownload callback = new OnImageDownload() {
			@Override
			public void onDownloadSucc(Bitmap bitmap, String url, Boolean first) {
				// When show is false, the download only fills the cache.
				if (!show || bitmap == null) {
					return;
				}
				// Looks the view up by its url tag, so a recycled row now showing another url is
				// not overwritten. iv is used only when it still carries this url as its tag.
				View view = parent.findViewWithTag(url);
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				} else if (url.equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		};
		Bitmap cached;
		synchronized (imageCache) {
			cached = imageCache.get(url);
		}
		if (cached != null) {
			// On a cache hit the callback runs at once on the caller's thread with first = false.
			callback.onDownloadSucc(cached, url, false);
			return;
		}
		// On a cache miss each call starts its own thread.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					// A failed download is neither cached nor reported, so the next call for the
					// same url tries again.
					return;
				}
				synchronized (imageCache) {
					imageCache.put(url, bitmap);
				}
				// The view update is posted to the UI thread with first = true.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onDownloadSucc(bitmap, url, true);
					}
				});
			}
		}.start();
	}

	/** 不是完整地址的按图片服务器地址下的文件处理 */
	private static Bitmap download(String url) {
		// A url starting with "http", which also covers "https", is used as is; anything else is
		// appended to HttpUtils.PICTUREURL.
		String path = url.startsWith("http") ? url : HttpUtils.PICTUREURL + url;
		try {
			InputStream in = new URL(path).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any error is logged through HBECLog and turns into null.
			HBECLog.e("FileUtils", "download " + path + " " + e);
			return null;
		}
	}
}
