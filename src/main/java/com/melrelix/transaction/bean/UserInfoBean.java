/*
 * Holds the profile of a logged-in user, with a getter and setter for each field; every field but
 * userLevel is a string and starts as null.
 */
package com.melrelix.transaction.bean;

/**
 * 用户信息(登录后的用户资料,字段名即 JSON 键)
 */
public class UserInfoBean {

	private String uid;

	private String phone;

	/**
	 * A primitive int, so a level that was never set reads as 0 rather than null.
	 */
	private int userLevel;

	private String userAvatarAddress;

	private String userName;

	private String nickname;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserAvatarAddress() {
		return userAvatarAddress;
	}

	public void setUserAvatarAddress(String userAvatarAddress) {
		this.userAvatarAddress = userAvatarAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
