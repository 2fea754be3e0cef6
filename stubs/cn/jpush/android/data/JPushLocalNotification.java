/*
 * Stand-in for the JPush push client SDK: the local notification the app builds in
 * JPushReceiver.processCustomMessage and hands to JPushInterface.addLocalNotification.
 */
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private long builderId; // 通知样式编号；本替身只有一种样式
	private String content;
	private String title;
	private long broadcastTime; // 显示通知的时刻（毫秒）
	private String extras; // JSON，点击通知时作为EXTRA_EXTRA交给应用

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getExtras() {
		return extras;
	}
}
