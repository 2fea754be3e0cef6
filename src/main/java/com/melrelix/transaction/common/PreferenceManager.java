/*
 * Reads and writes single values in a named private SharedPreferences file of the application.
 * Each call passes a two-element array holding the key and then the value or default. The type of
 * that second element chooses boolean or string storage, so a read must use a default of the same
 * type as the stored value.
 */
package com.melrelix.transaction.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelix.transaction.ApplicationController;

/**
 * 本地配置读写:name 为配置文件名,数组为 {键, 默认值/值},值为 String 或 Boolean
 */
public class PreferenceManager {

	private static SharedPreferences getPreferences(String name) {
		return ApplicationController.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 读取,未保存过时返回默认值
	 */
	public static Object get(String name, Object[] keyAndDefault) {
		SharedPreferences sp = getPreferences(name);
		String key = (String) keyAndDefault[0];
		Object defValue = keyAndDefault[1];
		// Only a Boolean default reads a boolean; any other default must be a String or null, or
		// the cast throws.
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		return sp.getString(key, (String) defValue);
	}

	/**
	 * 保存(同步写入,随后可能立即退出程序)
	 */
	public static void save(String name, Object[] keyAndValue) {
		SharedPreferences.Editor editor = getPreferences(name).edit();
		String key = (String) keyAndValue[0];
		Object value = keyAndValue[1];
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously, so the value is stored before save returns.
		editor.commit();
	}
}
