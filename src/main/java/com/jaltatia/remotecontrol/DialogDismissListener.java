/*
 * Clears the service's stored dialog reference once that dialog is dismissed, by any route, so the
 * service stops holding it.
 */
package com.jaltatia.remotecontrol;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DevicesManagementSevice service;

    DialogDismissListener(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.service.wifiDialog = null;
    }
}
