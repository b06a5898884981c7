package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.common.DeviceInfo;

class DeviceChangeListener implements com.dortenia.remotecontrol.common.impl.e {
    final DevicesManagementSevice service;

    DeviceChangeListener(DevicesManagementSevice service) {
        this.service = service;
    }

    // device added
    @Override
    public void a(DeviceInfo device) {
        DevicesManagementSevice.logDebug("device add:" + device.b());
        DevicesManagementSevice.logDebug("TPmini_Version_Code_2");
        // An added device becomes the selection in two cases: it equals the current one, which
        // swaps in the new instance, or it is the only device the manager holds.
        if (device.equals(this.service.selectedDevice)) {
            this.service.setSelectedDevice(device);
        } else if (this.service.deviceManager.d().size() == 1) {
            this.service.setSelectedDevice(device);
        }
    }

    // device updated
    @Override
    public void c(DeviceInfo device) {
        DevicesManagementSevice.logDebug("device update:" + device.b());
        if (device.equals(this.service.selectedDevice)) {
            this.service.setSelectedDevice(device);
        }
    }

    // device removed
    @Override
    public void b(DeviceInfo device) {
        RemoteControlApp.deviceList = this.service.deviceManager.d();
        DevicesManagementSevice.logDebug("device remove:" + device.b() + RemoteControlApp.deviceList.size());
        if (device.equals(this.service.selectedDevice)) {
            this.service.setSelectedDevice((DeviceInfo) null);
        }
        // The network warning appears only when the manager holds no devices at all.
        if (this.service.deviceManager.d().size() <= 0) {
            this.service.showNetworkWarning(this.service);
        }
    }
}
