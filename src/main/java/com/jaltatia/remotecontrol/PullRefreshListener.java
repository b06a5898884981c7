/*
 * Starts a device refresh when the list is pulled down. It flags the cache for clearing,
 * refreshes, hides the empty text and schedules the activity's refresh message 4000 ms later.
 */
package com.jaltatia.remotecontrol;

import android.view.View;

import com.jaltatia.remotecontrol.widget.PullRefreshView;

class PullRefreshListener implements com.jaltatia.remotecontrol.widget.PullRefreshListener {
    final DevicesSelectActivity activity;

    PullRefreshListener(DevicesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullRefreshView refreshView) {
        this.activity.clearCache = true;
        this.activity.refreshDevices();
        this.activity.emptyText.setVisibility(View.GONE);
        this.activity.timeoutHandler.sendEmptyMessageDelayed(this.activity.refreshMessage, 4000);
    }
}
