/*
 * Click listener for the update dialog's download button: it closes the dialog, then opens the
 * download url through an ACTION_VIEW intent started from the helper's context.
 */
package com.jaltatia.remotecontrol.ota;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final OtaHelper helper;
    final Dialog dialog;
    final String url;

    DownloadClickListener(OtaHelper helper, final Dialog dialog, String url) {
        this.helper = helper;
        this.dialog = dialog;
        this.url = url;
    }
    public void onClick(View v) {
        // Dismissing first means the dialog is already closed even if starting the activity
        // throws.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        helper.context.startActivity(intent);
    }
}
