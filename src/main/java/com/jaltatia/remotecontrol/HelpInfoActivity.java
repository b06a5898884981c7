/*
 * Help and about screen: it shows the app version, opens the touchpad or control pad guides, and
 * starts an update check. The "mode" extra picks a landscape (1) or portrait (2) layout and locks
 * that orientation. The update check shows a dialog and runs an OtaCheckThread that is given this
 * activity's handler.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatia.remotecontrol.ota.OtaCheckThread;
import com.jaltatia.remotecontrol.ota.OtaHelper;

public class HelpInfoActivity extends Activity {

    TextView versionText;

    OtaHelper updateSource;

    OtaCheckThread updateChecker;

    Dialog checkingDialog;

    private Handler updateHandler = new HelpInfoHandler(this);

    /**
     * Returns the package's versionName, or "" when the name is null or empty or when the package
     * lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            Log.e("Help Info", "Exception", e);
        }
        return versionName;
    }

    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog, leaving
     * its cancel button, wired to HelpInfoCancelListener. Each call builds a new dialog, helper
     * and thread.
     */
    private void checkNewVersion() {
        checkingDialog = new Dialog(this, R.style.ProgressDialog);
        checkingDialog.setContentView(R.layout.dialog_checking_update);
        checkingDialog.setCancelable(false);
        Button cancelButton = (Button) checkingDialog.findViewById(R.id.btn_progrss_dialog_cancel);
        cancelButton.setOnClickListener(new HelpInfoCancelListener(this));
        checkingDialog.show();

        updateSource = new OtaHelper(this);
        // The thread receives the helper, updateHandler and the value 102.
        updateChecker = new OtaCheckThread(updateSource, updateHandler, 102);
        updateChecker.start();

    }

	public void onButtonClickBack(View v) {
		finish();
	}

	public void onButtonClickCheckNewVersion(View v) {
		checkNewVersion();
	}

	public void onButtonClickHelpLand(View v) {
		Intent intent = new Intent(this, FirstGuideTouchpad.class);
		// Extra 1 keeps the pop-up view visible in the touchpad guide.
		intent.putExtra("COME_FROM_ID", 1);
		startActivity(intent);
	}

	public void onButtonClickHelpPort(View v) {
		Intent intent = new Intent();
		// Extra 2 makes FirstGuideControlpad show the saved help images instead of placing the
		// live guide.
		intent.putExtra("comefromid", 2);
		intent.setClass(this, FirstGuideControlpad.class);
		startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        int mode = bundle.getInt("mode");

        if (mode == 1) {
            setContentView(R.layout.help_info_land);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mode == 2) {
            setContentView(R.layout.help_info_portrait);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        versionText = (TextView) findViewById(R.id.remote_control_version);
        versionText.setText(getAppVersionName(this));
    }
}
