/*
 * Stand-in for the ShareSDK social sharing SDK: a share target. share() checks the content and
 * reports to the app's PlatformActionListener on the main thread: onComplete when there is a
 * title or text (and, for a web page, a url), onError naming what is missing otherwise.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		final String missing;
		if (TextUtils.isEmpty(sp.title) && TextUtils.isEmpty(sp.text)) {
			missing = "title/text";
		} else if (sp.shareType == SHARE_WEBPAGE && TextUtils.isEmpty(sp.url)) {
			missing = "url";
		} else {
			missing = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (missing == null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("share params lack " + missing));
				}
			}
		});
	}

	@Override
	public String toString() {
		return name;
	}

	/** 分享内容 */
	public static class ShareParams {
		int shareType;
		String title;
		String text;
		String imageUrl;
		String url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
