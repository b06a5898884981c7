/*
 * Timer task that asks the input method manager to show the soft keyboard for the activity's
 * inputEdit field; it runs on the timer's thread.
 */
package com.jaltatia.remotecontrol;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowInputMethodTask extends TimerTask
{
	final InputTextActivity activity;

	ShowInputMethodTask(InputTextActivity inputTextActivity) {
		activity = inputTextActivity;
	}

	@Override
	public void run()
	{
		InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(activity.inputEdit, 0);
	}
}
