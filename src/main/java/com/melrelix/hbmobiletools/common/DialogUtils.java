/*
 * Creates a new AlertDialog.Builder for the given context on every call, with nothing preset.
 */
package com.melrelix.hbmobiletools.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class DialogUtils {

	public static AlertDialog.Builder getAlertDialog(Context ctx) {
		return new AlertDialog.Builder(ctx);
	}
}
