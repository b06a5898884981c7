/*
 * Any message sent to this handler, whatever its what code, makes DevicesManagementSevice run
 * gotoRefreshDevices before the default handling.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

class DevicesManagementHandler extends Handler
{

    public void handleMessage(Message message)
    {
        service.gotoRefreshDevices();
        super.handleMessage(message);
    }

    final DevicesManagementSevice service;

    DevicesManagementHandler(DevicesManagementSevice devicesmanagementsevice)
    {
        service = devicesmanagementsevice;
    }
}
