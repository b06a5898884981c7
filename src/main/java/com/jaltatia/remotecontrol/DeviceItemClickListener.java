/*
 * Handles a tap in the device list by clearing the row highlight, closing the screen and passing
 * the tapped device to the static selection callback, if one is set.
 */
package com.jaltatia.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

import com.dortenia.remotecontrol.common.DeviceInfo;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DevicesSelectActivity activity;

    DeviceItemClickListener(DevicesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        view.setBackgroundColor(this.activity.getResources().getColor(R.color.transparence));
        if (DevicesSelectActivity.selectionCallback != null) {
            DeviceInfo device = this.activity.adapter.getDevice(position);
            // The screen closes before the callback runs, and getDevice can hand over null for a
            // position past the list end.
            this.activity.closeActivity();
            DevicesSelectActivity.selectionCallback.onDeviceSelected(device);
        }
    }
}
