/*
 * Wires the selection activity to the bound service. On connect it stores the service and its
 * device manager, registers the activity's two listeners, shows the current results, and starts a
 * search if the service has no devices. On disconnect only the service reference is dropped.
 */
package com.jaltatia.remotecontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DeviceServiceConnection implements ServiceConnection {
    final DevicesSelectActivity activity;

    DeviceServiceConnection(DevicesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        this.activity.service = ((ServiceBinder) serviceBinder).getService();
        if (this.activity.service != null) {
            // The listeners are registered only when a manager exists, but results are shown
            // either way.
            this.activity.deviceManager = this.activity.service.getDeviceManager();
            if (this.activity.deviceManager != null) {
                this.activity.deviceManager.addDeviceChangeListener(this.activity.deviceListener);
                this.activity.deviceManager.addDeviceEventListener(this.activity.deviceEvents);
            }
            this.activity.showResults();
            if (!this.activity.service.hasDevices()) {
                this.activity.startSearch();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.service = null;
    }
}
