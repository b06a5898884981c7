/*
 * Runnable that dismisses its dialog when run; OtaHelper posts it on a Handler to close a message
 * dialog after a delay.
 */
package com.jaltatia.remotecontrol.ota;

import android.app.Dialog;

class DismissDialogTask implements Runnable {
    final OtaHelper helper;
    final Dialog dialog;

    DismissDialogTask(OtaHelper helper, final Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }
    public void run() {
        dialog.dismiss();
    }
}
