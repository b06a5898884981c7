/*
 * Persists the choice from the update dialog's check box when the dialog closes by either button.
 * A checked box stores false under the detect-on-start key, so the stored flag is the inverse of
 * the box.
 */
package com.jaltatia.remotecontrol.ota;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class SaveHintOnDismissListener implements DialogInterface.OnDismissListener {
    final OtaHelper helper;
    final CheckBox checkBox;

    SaveHintOnDismissListener(OtaHelper helper, final CheckBox checkBox) {
        this.helper = helper;
        this.checkBox = checkBox;
    }
    public void onDismiss(DialogInterface dialog) {
        SharedPreferences prefs = helper.context.getSharedPreferences("tether.prefs_name_ota", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tether.prefs_name_detect_new_version_on_app_start", !checkBox.isChecked());
        // commit writes synchronously on the calling thread, which here is the thread dismissing
        // the dialog.
        editor.commit();
    }
}
