/*
 * Builds a small message dialog from a string resource, and holds process-wide static flags that
 * other code may read or set.
 */
package com.jaltatia.remotecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jaltatia.remotecontrol.R;

public class DialogFactory {
    private static int dialogCount = 0;
    public static boolean dialogsEnabled = true;
    public static boolean hintsEnabled = true;


    /**
     * Returns null for any id of zero or below, so callers must check before showing; otherwise
     * the dialog uses the ProgressDialog style and puts the text in the small layout's message
     * view.
     */
    public static Dialog createMessageDialog(Context context, int resTextId) {
        if (resTextId <= 0) return null;

        Dialog dialog = new Dialog(context, R.style.ProgressDialog);
        dialog.setContentView(R.layout.dialog_small_layout);

        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        message.setText(resTextId);

        return dialog;
    }
}
