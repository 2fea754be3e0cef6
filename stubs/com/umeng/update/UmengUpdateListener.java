/*
 * Stand-in for the Umeng app-update SDK: receives the result of an update check
 * (updateStatus 0 = update available, 1 = no update).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
