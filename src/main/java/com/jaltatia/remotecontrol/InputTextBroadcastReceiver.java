/*
 * Opens InputTextActivity with the broadcast's "content" text unless one is already alive.
 */
package com.jaltatia.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InputTextBroadcastReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		if (!InputTextActivity.isActive()) {
			String content = intent.getStringExtra("content");
			Intent i = new Intent();
			// NEW_TASK is needed because the receiver's Context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("content", content);
			i.setClass(context, InputTextActivity.class);
			context.startActivity(i);
		}
	}
}
