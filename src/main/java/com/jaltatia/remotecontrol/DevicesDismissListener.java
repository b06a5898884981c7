/*
 * When the service's wifi dialog is dismissed, clears DevicesManagementSevice.wifiDialog so the
 * service no longer refers to the closed dialog.
 */
package com.jaltatia.remotecontrol;

import android.content.DialogInterface;

class DevicesDismissListener implements DialogInterface.OnDismissListener
{

    public void onDismiss(DialogInterface dialog)
    {
        service.wifiDialog = null;
    }

    final DevicesManagementSevice service;

    DevicesDismissListener(DevicesManagementSevice devicesmanagementsevice)
    {
        service = devicesmanagementsevice;
    }
}
