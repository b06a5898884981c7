/*
 * Coordinates the update check. checkVersion runs the blocking fetch and parse through
 * VersionChecker, off the UI thread as OtaCheckThread does. handleDetectResult turns the returned
 * code into UI: a code of 400 opens a non-cancelable update dialog built from the cached
 * VersionInfo. Other codes show a short message dialog that dismisses itself after two seconds,
 * unless showHint is set. The listener classes hold this helper to reach its context.
 */
package com.jaltatia.remotecontrol.ota;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jaltatia.remotecontrol.R;
import com.jaltatia.remotecontrol.dialog.DialogFactory;

/**
 * Check for update, show a hint for update and open the download url to update APK.
 */
public class OtaHelper {
    VersionChecker versionChecker;
    Context context;
    private final boolean enabled = true;

    public OtaHelper(Context context) {
        this.context = context;
        versionChecker = new VersionChecker();
    }

    /**
     * Blocks on network I/O and returns 100 when the fetch fails, 200 when the parse fails, 300
     * when the app is up to date, 400 when a newer version exists, or 500 when the package lookup
     * fails.
     */
    public int checkVersion() {
        return versionChecker.checkForUpdate(context);
    }

    public void showMessageDialog(int resTextId) {
        Dialog dialog = DialogFactory.createMessageDialog(context, resTextId);
        dialog.show();
        // A new Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new DismissDialogTask(this, dialog), 2000L);
    }

    /**
     * showHint true means an automatic check, where only a new version produces UI and an
     * up-to-date or failed result stays silent. With showHint false, result 300 shows the
     * no-new-version message and any code other than 300 or 400, such as 100, shows the
     * detect-failed message.
     */
    public void handleDetectResult(int result, boolean showHint) {
        Log.d("OtaHelper", "detect_result : " + result);

        if (result == 400) {    // new version detected, prompt user to update
            // getVersionInfo is non-null here because checkForUpdate returns 400 only after
            // storing a parsed VersionInfo.
            VersionInfo versionInfo = versionChecker.getVersionInfo();
            showUpdateDialog(versionInfo.releaseNote, versionInfo.apkDownloadUrl, showHint);
        }
        else if (result == 300 && !showHint) {    // current version is the latest
            showMessageDialog(R.string.str_ota_no_new_version);
        }
        else if (! showHint) {
            // Version check failed.
            showMessageDialog(R.string.str_ota_detect_failed);
        }
    }

    /**
     * Both texts come from the parsed document, so a missing release_note or apk_download_url
     * element leaves them null and no dialog is shown.
     */
    public void showUpdateDialog(String releaseNote, String downloadUrl, boolean showHint) {
        if (releaseNote == null) {
            Log.d("OtaHelper", "Error null bundle.");
            return;
        }
        if (downloadUrl == null) {
            Log.d("OtaHelper", "Error null download url.");
            return;
        }

        // @TODO use release note in update dialog.
        Dialog dialog = new Dialog(context, R.style.ProgressDialog);
        dialog.setContentView(R.layout.ota_hint_dialog);

        final CheckBox hintCheckBox = (CheckBox) dialog.findViewById(R.id.cb_show_ota_hint_dialog);
        Button downloadButton = (Button) dialog.findViewById(R.id.btn_update);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        downloadButton.setOnClickListener(new DownloadClickListener(this, dialog, downloadUrl));
        cancelButton.setOnClickListener(new DismissClickListener(this, dialog));

        // The check box is only shown, and its state saved on dismiss, when showHint is set.
        hintCheckBox.setVisibility(View.INVISIBLE);
        if (showHint) {
            hintCheckBox.setVisibility(View.VISIBLE);
            dialog.setOnDismissListener(new SaveHintOnDismissListener(this, hintCheckBox));
        }
        // Not cancelable, so the back key cannot close it; only the two buttons dismiss it, and
        // dismissal also triggers the hint listener when one is set.
        dialog.setCancelable(false);
        dialog.show();
    }
}
