/*
 * Handler that runs the activity's searchDevices for every message, whatever its code; the
 * activity posts code 1 after its refresh delay.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final RefreshDevicesInTouchpadActivity activity;

	RefreshHandler(RefreshDevicesInTouchpadActivity instance){
		activity = instance;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		RefreshDevicesInTouchpadActivity.logDebug("handleMessage");

		activity.searchDevices(activity.context);
	}
}
