/*
 * Shows a dialog with no title bar, holding a title text and cancel and try-again buttons; button
 * clicks and the back key are passed to an optional SuggestInfoCallback. The view is inflated and
 * the listeners are attached in the constructor, so setCallback and the text setters can be called
 * right after construction. With autoDismiss, both buttons are hidden and a DismissHandler closes
 * the dialog after delayMillis.
 */
package com.jaltatia.remotecontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SuggestInfoDialog extends Dialog {
    SuggestInfoCallback callback;
    private Button cancelButton;
    private Button tryAgainButton;
    private TextView titleView;
    private Handler dismissHandler;
    public final int delayMillis = 2000;
    private Context context;

    private double width = 0.0;
    private double height = 0.0;

    private boolean autoDismiss = false;

    public SuggestInfoDialog(Context context) {
        super(context, R.style.ProgressDialog);
        // The window feature must be requested before setContentView, which initViews calls, or
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        initViews();
    }

    public SuggestInfoDialog(Context context, boolean autoDismiss) {
        super(context, R.style.ProgressDialog);
        Log.v("SuggestInfoDialog", "SuggestInfoDialog is construct");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        initViews();

        this.autoDismiss = autoDismiss;
        if (autoDismiss) {
            cancelButton.setVisibility(View.GONE);
            tryAgainButton.setVisibility(View.GONE);

            // Dismiss the dialog after delayMillis.
            dismissHandler = new DismissHandler(this);
            // The delay starts at construction, not at show: with 2000 ms, a dialog shown one
            // second after construction stays up about one second.
            dismissHandler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    public void initViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.suggest_info_dialog, null);
        // Both sizes start at 0.0, which takes the plain setContentView branch; positive values
        // would pass scaled layout params for the window instead.
        if ((width <= 0.0) || (height <= 0.0)) {
            setContentView(dialogContent);
        } else {
            setContentView(dialogContent, LayoutSizeUtils
                    .createScaledLayoutParams(getWindow(), width, height));
        }
        // Each lookup expects the id in the inflated layout; a missing id leaves null, and the
        // listener calls below then throw.
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        tryAgainButton = (Button) findViewById(R.id.try_again_btn);
        titleView = (TextView) findViewById(R.id.suggest_info_title);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        tryAgainButton.setOnClickListener(new TryAgainClickListener(this));

    }

    public void setCallback(SuggestInfoCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTexts(String title, String cancelStr, String tryAgainStr) {
        cancelButton.setText(cancelStr);
        tryAgainButton.setText(tryAgainStr);
        titleView.setText(title);
    }

    /**
     * The back key calls onBack and dismisses the dialog, then still passes the key on to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callback != null) {
                callback.onBack();
            }
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
