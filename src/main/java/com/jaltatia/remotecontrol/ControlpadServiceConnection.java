/*
 * Keeps ControlpadActivity.devicesService in step with the service binding: it is set on connect
 * and set to null on disconnect.
 */
package com.jaltatia.remotecontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ControlpadServiceConnection
    implements ServiceConnection
{
    final ControlpadActivity activity;

    ControlpadServiceConnection(ControlpadActivity controlpadactivity)
    {
        activity = controlpadactivity;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder; any other type throws ClassCastException here.
        activity.devicesService = ((ServiceBinder)ibinder).getService();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.devicesService = null;
    }
}
