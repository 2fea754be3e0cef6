package com.melrelix.hbmobiletools.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHabitHelper {
	private static String USER = "USERHABIT";
	
	private static SharedPreferences preferences;

	private static UserHabitHelper userHabitHelper;
	
	private UserHabitHelper(Context context) {
		preferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
	}

	public static UserHabitHelper getInstance(Context context) {
		if (userHabitHelper == null) {
			userHabitHelper = new UserHabitHelper(context);
		}
		return userHabitHelper;
	}
	/**
	 * 判断是不是买入用户
	 */
	public String getIsBuy() {
        return MD5Tools.decode(preferences.getString("isBuy", ""));
    }//"yes" 是，"no" 不是
	
	/**
	 * 判断是不是买入用户
	 * @return true 是，false 不是
	 */
	public Boolean IsBuy() {
        return MD5Tools.decode(preferences.getString("isBuy", "")).equals("yes");
    }
	
	/**
	 * 设置是不是买入用户
	 * @param str 是不是买入用户
	 */
	public void setIsBuy(String str) {
        if (str != null)
            preferences.edit().putString("isBuy", MD5Tools.encode(str)).commit();
    }//"yes" 是，"no" 不是
	
	/**
	 * 判断股单是不是多次组合成单
	 */
	public String getIsMerge_GH() {
        return MD5Tools.decode(preferences.getString("isMerge_GH", ""));
    }//"yes" 是，"no" 不是
	
	/**
	 * 判断股单是不是多次组合成单
	 * @return true 是，false 不是
	 */
	public Boolean IsMerge_GH() {
        return MD5Tools.decode(preferences.getString("isMerge_GH", "")).equals("yes");
    }
	
	/**
	 * 设置股单是不是多次组合成单
	 * @param str 是不是多次组合成单
	 */
	public void setIsMerge_GH(String str) {
        if (str != null)
            preferences.edit().putString("isMerge_GH", MD5Tools.encode(str)).commit();
    }//"yes" 是，"no" 不是
	
	/**
	 * 判断合伙人单是不是多次组合成单
	 */
	public String getIsMerge_HL() {
        return MD5Tools.decode(preferences.getString("isMerge_HL", ""));
    }//"yes" 是，"no" 不是
	
	/**
	 * 判断合伙人单是不是多次组合成单
	 * @return true 是，false 不是
	 */
	public Boolean IsMerge_HL() {
        return MD5Tools.decode(preferences.getString("isMerge_HL", "")).equals("yes");
    }
	
	/**
	 * 设置合伙人单是不是多次组合成单
	 * @param str 是不是多次组合成单
	 */
	public void setIsMerge_HL(String str) {
        if (str != null)
            preferences.edit().putString("isMerge_HL", MD5Tools.encode(str)).commit();
    }//"yes" 是，"no" 不是
	
	/**
	 * 获取是否是隐藏方式，及大图探测模块(大柱子)是否显示
	 */
	public String getIsConceal_B() {
        return MD5Tools.decode(preferences.getString("isConceal_B", ""));
    }//"yes" 是(隐藏方式)，"no" 显示
	
	/**
	 * 判断是否是隐藏方式，及大图探测模块(大柱子)是否显示
	 * @return true 是(隐藏方式)，false 显示
	 */
	public Boolean IsConceal_B() {
        return MD5Tools.decode(preferences.getString("isConceal_B", "")).equals("yes");
    }
	
	/**
	 * 设置是否是隐藏方式，及大图探测模块(大柱子)是否显示
	 * @param str 是否是隐藏方式
	 */
	public void setIsConceal_B(String str) {
        if (str != null)
            preferences.edit().putString("isConceal_B", MD5Tools.encode(str)).commit();
    }//"yes" 是(隐藏方式)，"no" 显示
	
	/**
	 * 获取是否是隐藏方式，及合伙人模块(!+)是否显示
	 */
	public String getIsConceal_F() {
        return MD5Tools.decode(preferences.getString("isConceal_F", ""));
    }//"yes" 是(隐藏方式)，"no" 显示
	
	/**
	 * 判断是否是隐藏方式，及合伙人模块(!+)是否显示
	 * @return true 是(隐藏方式)，false 显示
	 */
	public Boolean IsConceal_F() {
        return MD5Tools.decode(preferences.getString("isConceal_F", "")).equals("yes");
    }
	
	/**
	 * 设置是否是隐藏方式，及合伙人模块(!+)是否显示
	 * @param str 是否是隐藏方式
	 */
	public void setIsConceal_F(String str) {
        if (str != null)
            preferences.edit().putString("isConceal_F", MD5Tools.encode(str)).commit();
    }//"yes" 是(隐藏方式)，"no" 显示
	
	/**
	 * 是否是点击方式
	 */
	public String getIsClick() {
        return MD5Tools.decode(preferences.getString("isClick", ""));
    }//"yes" 是，"no" 不是

    /***
     * 是否是点击方式
     * @param str 是否是点击方式
     */
	public void setIsClick(String str) {
        if (str != null)
            preferences.edit().putString("isClick", MD5Tools.encode(str)).commit();
    }//"yes" 是，"no" 不是
}
