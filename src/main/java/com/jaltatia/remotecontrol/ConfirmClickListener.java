/*
 * Click handler passed to the firmware-update dialog in searchDevices; pressing OK just logs and
 * finishes the refresh activity without selecting a device.
 */
package com.jaltatia.remotecontrol;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
	final RefreshDevicesInTouchpadActivity activity;

	ConfirmClickListener(RefreshDevicesInTouchpadActivity instance)
	{
		activity = instance;
	}

	@Override
	public void onClick(View v)
	{
		RefreshDevicesInTouchpadActivity.logDebug("OK is clicked");
		activity.finish();
	}
}
