package com.jaltatia.remotecontrol;

// Checks whether the pending device still exists in the device manager
// and signals the matching handler.
class DeviceExistenceChecker implements Runnable {
    final DevicesManagementSevice service;

    DeviceExistenceChecker(DevicesManagementSevice svc) {
        this.service = svc;
    }

    @Override
    public void run() {
        // If the device is missing, the selection is cleared before the UI handler is notified. If
        // it still exists, it is selected again through the refresh handler.
        if (!this.service.deviceManager.deviceExists(this.service.pendingDevice)) {
            DevicesManagementSevice.logDebug("the device is not existed");
            this.service.selectedDevice = null;
            this.service.uiHandler.sendEmptyMessage(1);
        } else {
            DevicesManagementSevice.logDebug("the device is existed");
            this.service.refreshHandler.sendEmptyMessage(1);
        }
    }
}
