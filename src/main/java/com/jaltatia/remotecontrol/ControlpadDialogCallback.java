/*
 * Answers dialog buttons for ControlpadActivity: try again dismisses the exit dialog and finishes
 * the activity, cancel only dismisses it, and back does nothing.
 */
package com.jaltatia.remotecontrol;

class ControlpadDialogCallback implements SuggestInfoCallback {
    final ControlpadActivity activity;

    ControlpadDialogCallback(ControlpadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTryAgain() {
        activity.exitDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.exitDialog.dismiss();
    }

    @Override
    public void onBack() {
    }
}
