package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

// Handles device list refresh messages
class DeviceListRefreshHandler extends Handler {
    final DevicesSelectActivity activity;

    DeviceListRefreshHandler(DevicesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.refreshView.onRefreshComplete();
        this.activity.notifyAdapter();
        this.activity.showNetworkWarning(this.activity.context);
        // Visibility 0 is VISIBLE and 8 is GONE. The empty text is decided by the manager's list,
        // not the adapter's.
        if (this.activity.deviceManager.getDevices().size() <= 0) {
            this.activity.emptyText.setVisibility(0);
            this.activity.emptyText.setText(R.string.cannot_find_devices_please_try_again);
        } else {
            this.activity.emptyText.setVisibility(8);
        }
        this.activity.searching = false;
    }
}
