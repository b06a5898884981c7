/*
 * Handles the cancel button of a SuggestInfoDialog: it dismisses the dialog first, then calls the
 * callback's onCancel if a callback is set.
 */
package com.jaltatia.remotecontrol;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
    final SuggestInfoDialog dialog;

    CancelClickListener(SuggestInfoDialog suggestinfodialog) {
        dialog = suggestinfodialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.callback != null)
            dialog.callback.onCancel();
    }
}
