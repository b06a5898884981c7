/*
 * Connects RefreshDevicesInTouchpadActivity to the devices service. On connection it stores the
 * service and its device store in the activity's fields and restarts the store if it is stopped.
 * On disconnection it clears only the service reference.
 */
package com.jaltatia.remotecontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DevicesServiceConnection implements ServiceConnection
{
	final RefreshDevicesInTouchpadActivity activity;
	DevicesServiceConnection(RefreshDevicesInTouchpadActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		// The cast holds only when the bound service hands back a ServiceBinder.
		ServiceBinder serviceBinder = (ServiceBinder)service;
		activity.devicesService = serviceBinder.getService();
		
		if (activity.devicesService != null)
		{
			activity.deviceManager = activity.devicesService.getDeviceManager();
			if (activity.deviceManager != null)
			{
				if (activity.deviceManager.isStopped())
				{
					activity.deviceManager.setRunning(true);
				}
			}
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		// deviceManager keeps its last value here.
		activity.devicesService = null;
	}
}
