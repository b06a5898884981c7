package com.dortenia.remotecontrol.common;

/**
 * Told when a known box answers with another name or version.
 */
public interface DeviceChangeListener {
	void onDeviceChanged(DeviceInfo deviceInfo);
}
