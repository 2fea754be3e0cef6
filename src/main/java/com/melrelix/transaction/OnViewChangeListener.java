package com.melrelix.transaction;

/**
 * Callback that reports a view change as an int value.
 */
public interface OnViewChangeListener {  
	public abstract void OnViewChange(int view);  
}
