/*
 * Stand-in for the Umeng app-update SDK: receives the button pressed in the update dialog.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
