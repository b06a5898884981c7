/*
 * Click listener that dismisses the dialog it was built with; OtaHelper uses it for the update
 * dialog's cancel button.
 */
package com.jaltatia.remotecontrol.ota;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final OtaHelper helper;
    final Dialog dialog;

    DismissClickListener(OtaHelper helper, final Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }
    public void onClick(View v) {
        dialog.dismiss();
    }
}
