/*
 * Callback that hands over a downloaded bitmap, its URL and a first flag.
 */
package com.melrelix.transaction.imagelazyload;

import android.graphics.Bitmap;

public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bitmap,String url,Boolean first);
}
