/*
 * Responds to try again with a new search and the activity's refresh message, delayed by the
 * touchpad screen's refresh interval; cancel and back have empty bodies.
 */
package com.jaltatia.remotecontrol;

class ScanControlListener implements SuggestInfoCallback {
    final DevicesSelectActivity activity;

    ScanControlListener(DevicesSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTryAgain() {
        this.activity.startSearch();
        this.activity.timeoutHandler.sendEmptyMessageDelayed(this.activity.refreshMessage, RefreshDevicesInTouchpadActivity.refreshIntervalMs);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBack() {
    }
}
