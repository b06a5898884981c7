/*
 * Mirrors device manager events into the selection adapter's list. Additions are appended once,
 * updates replace the equal entry or append it, and removals drop it, each followed by a redraw.
 * Emptiness is judged from the manager's list; when a removal leaves it empty, the network warning
 * and the cannot-find-devices text appear.
 */
package com.jaltatia.remotecontrol;

import android.view.View;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.impl.DeviceEventListener;

class SelectDeviceChangeListener implements DeviceEventListener {
    final DevicesSelectActivity activity;

    SelectDeviceChangeListener(DevicesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceAdded(DeviceInfo device) {
        this.activity.logDebug("device add:" + device.getAddress());
        // The contains check keeps a repeated add event from listing a device twice; the empty
        // text is hidden even when nothing new was added.
        if (!this.activity.adapter.getDevices().contains(device)) {
            this.activity.adapter.getDevices().add(device);
            this.activity.notifyAdapter();
        }
        this.activity.emptyText.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceUpdated(DeviceInfo device) {
        this.activity.logDebug("device update:" + device.getAddress());
        if (this.activity.adapter.getDevices().contains(device)) {
            // indexOf finds the entry equal to the update, and set swaps in the new object so the
            // row shows its current name and address.
            int index = this.activity.adapter.getDevices().indexOf(device);
            this.activity.adapter.getDevices().set(index, device);
        } else {
            this.activity.adapter.getDevices().add(device);
        }
        this.activity.notifyAdapter();
    }

    @Override
    public void onDeviceRemoved(DeviceInfo device) {
        this.activity.logDebug("device remove:" + device.getAddress());
        if (this.activity.adapter.getDevices().contains(device)) {
            this.activity.adapter.getDevices().remove(device);
        }
        this.activity.notifyAdapter();
        if (this.activity.deviceManager.getDevices().size() <= 0) {
            this.activity.showNetworkWarning(this.activity.context);
            this.activity.emptyText.setVisibility(View.VISIBLE);
            this.activity.emptyText.setText(R.string.cannot_find_devices_please_try_again);
        }
    }
}
