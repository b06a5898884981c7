/*
 * When any message arrives, starts RefreshDevicesInTouchpadActivity from DevicesManagementSevice
 * in a new task, so the service can open the device refresh screen. The message contents are not
 * read, and only the arrival of a message matters.
 */
package com.jaltatia.remotecontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RefreshDevicesHandler extends Handler
{

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Intent intent = new Intent();
        intent.setClass(service, RefreshDevicesInTouchpadActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    final DevicesManagementSevice service;

    RefreshDevicesHandler(DevicesManagementSevice devicesmanagementsevice)
    {
        service = devicesmanagementsevice;
    }
}
