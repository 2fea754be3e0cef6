/*
 * Stand-in for the ShareSDK social sharing SDK: no app keys or WeChat client here; it hands out
 * the two WeChat platforms the app shares to.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	// 没有分享配置要读取
	public static void initSDK(Context context) {
	}

	/** 按名称取平台，未知名称为null */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}
}
