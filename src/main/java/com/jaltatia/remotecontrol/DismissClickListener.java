/*
 * Wraps a click listener so the dialog is dismissed first and the wrapped listener, if any, then
 * receives the click; with a null listener, a click only dismisses.
 */
package com.jaltatia.remotecontrol;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final View.OnClickListener listener;

    DismissClickListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.listener != null) {
            this.listener.onClick(v);
        }
    }
}
