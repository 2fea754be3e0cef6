package com.melrelix.transaction;

/**
 * Callback that reports a side change as an int direction.
 */
public interface OnSideChangeListener {
	  public void OnSideChange(int direction);
}
