/*
 * Text entry screen that sends typed text through RemoteControl. While alive it records itself in
 * a static field, so InputTextBroadcastReceiver starts only one. It prefills the box from the
 * "content" extra with the cursor at the end and opens the soft keyboard through a timer task.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dortenia.remotecontrol.util.RemoteControl;

import java.util.Timer;
import java.util.TimerTask;

public class InputTextActivity extends Activity {

	EditText inputEdit;

	/** Runs the keyboard task once; cancelled in onDestroy so its thread ends with the screen. */
	private Timer timer;

	/**
	 * Set in onCreate and cleared in onDestroy; isActive reports whether it is set.
	 */
	private static InputTextActivity instance;

	public static boolean isActive() {
		return instance != null;
	}

	/**
	 * Sends the whole text, then an Enter key only when the text is not empty, so sending an empty
	 * box produces no Enter.
	 */
	public void onButtonClickSendText(View v) {
		String contents = this.inputEdit.getText().toString();
		RemoteControl.sendText(contents);
		if (contents.length() > 0) {
			RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_ENTER, false, false);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_text);
		// Orientation follows the app-wide screenMode; any other value leaves the system default.
		if (RemoteControlApp.screenMode == ScreenMode.MODE_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (RemoteControlApp.screenMode == ScreenMode.MODE_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.inputEdit = (EditText) findViewById(R.id.input_edit_text);
		this.inputEdit.setFocusable(true);
		this.inputEdit.setFocusableInTouchMode(true);
		this.inputEdit.requestFocus();

		TimerTask task = new ShowInputMethodTask(this);

		timer = new Timer();
		// ShowInputMethodTask runs once, 100 ms after requestFocus, on the timer's own thread.
		timer.schedule(task, 100L);

		String content = getIntent().getStringExtra("content");
		this.inputEdit.setText(content);

		if (content != "") {
			CharSequence text = this.inputEdit.getText();
			if ((text instanceof Spannable)) {
				Spannable spanText = (Spannable) text;
				// For "abc" the cursor lands at index 3, after the last character.
				Selection.setSelection(spanText, text.length());
            }
        }
    }

    protected void onDestroy() {
        instance = null;
        timer.cancel();
        super.onDestroy();
    }
}
