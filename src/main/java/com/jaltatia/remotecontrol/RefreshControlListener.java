/*
 * On try again, this restarts the device search and schedules the activity's refresh message after
 * the shared interval from the touchpad screen; the other two actions have no effect.
 */
package com.jaltatia.remotecontrol;

// Listener for refresh control actions (try again, cancel, back)
class RefreshControlListener implements SuggestInfoCallback {
    final DevicesSelectActivity activity;

    RefreshControlListener(DevicesSelectActivity activity) {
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
