/*
 * Dismisses its SuggestInfoDialog when any message arrives; SuggestInfoDialog posts one delayed
 * message here to close itself automatically.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
    final SuggestInfoDialog dialog;

    DismissHandler(SuggestInfoDialog suggestinfodialog) {
        dialog = suggestinfodialog;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.dialog.dismiss();
    }
}
