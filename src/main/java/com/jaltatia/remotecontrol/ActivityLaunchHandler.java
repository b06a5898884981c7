/*
 * Opens the touchpad refresh screen each time a message reaches this handler, whatever the message
 * holds, using the service as the launching context.
 */
package com.jaltatia.remotecontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ActivityLaunchHandler extends Handler {
    final DevicesManagementSevice service;

    ActivityLaunchHandler(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Intent intent = new Intent();
        intent.setClass(this.service, RefreshDevicesInTouchpadActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each handled message leads to exactly one startActivity call, so sending the message
        // twice requests the launch twice.
        this.service.startActivity(intent);
    }
}
