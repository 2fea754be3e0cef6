/*
 * Stand-in for the Android-PullToRefresh library: the loading indicator shown while refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
