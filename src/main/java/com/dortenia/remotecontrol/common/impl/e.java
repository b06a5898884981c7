package com.dortenia.remotecontrol.common.impl;

import com.dortenia.remotecontrol.common.DeviceInfo;

/**
 * Told on the main thread of boxes added (a), removed (b) and updated (c).
 */
public interface e {
	void a(DeviceInfo device);

	void b(DeviceInfo device);

	void c(DeviceInfo device);
}
