package com.dortenia.remotecontrol.common.impl;

import com.dortenia.remotecontrol.common.DeviceInfo;

/**
 * Told on the main thread of boxes added, removed and updated.
 */
public interface DeviceEventListener {
	void onDeviceAdded(DeviceInfo device);

	void onDeviceRemoved(DeviceInfo device);

	void onDeviceUpdated(DeviceInfo device);
}
