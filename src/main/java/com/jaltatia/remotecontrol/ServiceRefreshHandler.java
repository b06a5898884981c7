/*
 * On any message, runs the service's device selection for its pending device, passing the service
 * as context and null as the third argument.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

class ServiceRefreshHandler extends Handler {
    final DevicesManagementSevice service;

    ServiceRefreshHandler(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.selectDevice(service, service.pendingDevice, null);
    }
}
