package com.jaltatia.remotecontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RefreshDevicesHandler extends Handler
{

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Intent intent;
        (intent = new Intent()).setClass(service, RefreshDevicesInTouchpadActivity.class);
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when starting an activity
        // from a Service context.
        intent.setFlags(0x10000000);
        service.startActivity(intent);
    }

    final DevicesManagementSevice service;

    RefreshDevicesHandler(DevicesManagementSevice devicesmanagementsevice)
    {
        service = devicesmanagementsevice;
    }
}
