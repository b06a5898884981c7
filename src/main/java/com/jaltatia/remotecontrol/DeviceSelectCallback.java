/*
 * Routes a device chosen on the selection screen according to that screen's mode. Mode 1 only
 * records it as the service's selected device, mode 2 runs the service's full selection path, and
 * any other mode does nothing.
 */
package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.common.DeviceInfo;

class DeviceSelectCallback implements DeviceSelectListener {
    final DevicesManagementSevice service;

    DeviceSelectCallback(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void onDeviceSelected(DeviceInfo device) {
        if (DevicesSelectActivity.getMode() == 1) {
            this.service.setSelectedDevice(device);
        } else if (DevicesSelectActivity.getMode() == 2) {
            this.service.selectDevice(this.service, device, null);
        }
    }
}
