/*
 * Logs that the device service bind has finished, then asks the owning service to pick an initial
 * device.
 */
package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.common.impl.OnBindCompleteListener;

class BindCompleteListener implements OnBindCompleteListener {
    final DevicesManagementSevice service;

    BindCompleteListener(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void onBindComplete() {
        DevicesManagementSevice.logDebug("Bind Device Service complete");
        this.service.initSelectDevice();
    }
}
