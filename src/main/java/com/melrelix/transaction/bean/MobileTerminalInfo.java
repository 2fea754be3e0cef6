/*
 * Carries the app's version data as read from JSON: the lowest supported and newest version, the
 * upgrade message and the package download address, read-only through getters.
 */
package com.melrelix.transaction.bean;

/**
 * 移动终端版本信息(字段名即 JSON 键)
 */
public class MobileTerminalInfo {

	//最低支持版本
	private String terminalMinVersion;

	//最新版本
	private String terminalLastVersion;

	//升级提示
	private String terminalMsg;

	//安装包下载地址
	private String terminalUpdateUrl;

	public String getTerminalMinVersion() {
		return terminalMinVersion;
	}

	public String getTerminalLastVersion() {
		return terminalLastVersion;
	}

	public String getTerminalMsg() {
		return terminalMsg;
	}

	public String getTerminalUpdateUrl() {
		return terminalUpdateUrl;
	}
}
