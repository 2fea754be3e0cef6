/*
 * Lazily created singleton that keeps a static stack of activities. It counts the ones still
 * alive, pruning finished or destroyed ones as it counts, and finishes them all on exit.
 */
package com.melrelix.transaction;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序 Activity 管理:记录打开的 Activity,退出时全部关闭
 */
public class AppManager {

	/**
	 * Static, so every caller shares one stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		// Created on the first call.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Nothing prevents adding the same activity twice.
		activityStack.add(activity);
	}

	/**
	 * 仍在运行的 Activity 个数(已结束的不计)
	 */
	public int activityStackSize() {
		// Walks backwards so that removing index i does not skip the element that moves into its
		// slot.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing() || activityStack.get(i).isDestroyed()) {
				activityStack.remove(i);
			}
		}
		return activityStack.size();
	}

	/**
	 * 退出应用程序:结束所有 Activity
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			// Activities already finishing are finished again along with the rest. The stack is
			// cleared only after the loop, so iteration never sees it change.
			activity.finish();
		}
		activityStack.clear();
	}
}
