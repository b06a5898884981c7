package com.dortenia.remotecontrol.common.impl;

/**
 * Told on the main thread once the store is bound.
 */
public interface OnBindCompleteListener {
	void onBindComplete();
}
