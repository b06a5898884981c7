/*
 * Keeps the service's selected device in step with device manager events. An added or updated copy
 * of the selected device replaces it, and the first device found becomes the selection. Removing
 * the selected device clears it. When a removal leaves the manager's list empty, the service shows
 * its network warning.
 */
package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.impl.DeviceEventListener;

class DeviceChangeListener implements DeviceEventListener {
    final DevicesManagementSevice service;

    DeviceChangeListener(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void onDeviceAdded(DeviceInfo device) {
        DevicesManagementSevice.logDebug("device add:" + device.getAddress());
        DevicesManagementSevice.logDebug("TPmini_Version_Code_2");
        if (device.equals(this.service.selectedDevice)) {
            this.service.setSelectedDevice(device);
        } else if (this.service.deviceManager.getDevices().size() == 1) {
            this.service.setSelectedDevice(device);
        }
    }

    @Override
    public void onDeviceUpdated(DeviceInfo device) {
        DevicesManagementSevice.logDebug("device update:" + device.getAddress());
        if (device.equals(this.service.selectedDevice)) {
            this.service.setSelectedDevice(device);
        }
    }

    @Override
    public void onDeviceRemoved(DeviceInfo device) {
        // The shared app-wide list is refreshed before logging, so the logged size comes from the
        // manager's current list.
        RemoteControlApp.deviceList = this.service.deviceManager.getDevices();
        DevicesManagementSevice.logDebug("device remove:" + device.getAddress() + RemoteControlApp.deviceList.size());
        if (device.equals(this.service.selectedDevice)) {
            this.service.setSelectedDevice(null);
        }
        if (this.service.deviceManager.getDevices().size() <= 0) {
            this.service.showNetworkWarning(this.service);
        }
    }
}
