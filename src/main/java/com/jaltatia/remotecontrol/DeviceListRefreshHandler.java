/*
 * Ends a refresh cycle on each message. It stops the pull-to-refresh animation, redraws the list
 * and runs the network warning check. It then sets the empty text from the device manager's count
 * and clears the searching flag.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
        // The empty text is decided by the manager's list, not the adapter's.
        if (this.activity.deviceManager.getDevices().size() <= 0) {
            this.activity.emptyText.setVisibility(View.VISIBLE);
            this.activity.emptyText.setText(R.string.cannot_find_devices_please_try_again);
        } else {
            this.activity.emptyText.setVisibility(View.GONE);
        }
        // The flag is reset last, after the list and empty text reflect the finished search.
        this.activity.searching = false;
    }
}
