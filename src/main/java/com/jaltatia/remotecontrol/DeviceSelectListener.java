/*
 * Callback through which a chosen DeviceInfo is reported to a listener.
 */
package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.common.DeviceInfo;

public interface DeviceSelectListener
{
	void onDeviceSelected(DeviceInfo deviceInfo);
}
