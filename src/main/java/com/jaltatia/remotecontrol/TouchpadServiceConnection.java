/*
 * Keeps TouchpadActivity.devicesService in step with the binding: on connect, the binder is cast
 * to ServiceBinder to fetch the service, and on disconnect the field is set to null.
 */
package com.jaltatia.remotecontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class TouchpadServiceConnection
    implements ServiceConnection
{
    final TouchpadActivity activity;

    TouchpadServiceConnection(TouchpadActivity touchpadactivity)
    {
        activity = touchpadactivity;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.devicesService = ((ServiceBinder)ibinder).getService();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.devicesService = null;
    }
}
