/*
 * Handles the try-again button: it calls the callback's onTryAgain, if set, before dismissing, the
 * reverse of the cancel button's order.
 */
package com.jaltatia.remotecontrol;

import android.view.View;

class TryAgainClickListener implements android.view.View.OnClickListener {
    final SuggestInfoDialog dialog;

    TryAgainClickListener(SuggestInfoDialog suggestinfodialog) {
        dialog = suggestinfodialog;
    }

    public void onClick(View view) {
        if (dialog.callback != null)
            dialog.callback.onTryAgain();
        dialog.dismiss();
    }
}
