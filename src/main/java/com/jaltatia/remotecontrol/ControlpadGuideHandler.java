/*
 * Handler that, when it receives any message, opens FirstGuideControlpad for a result with extra
 * comefromid 1 and the activity's bindRequestCode. It does this only while the controlpad
 * activity's firstLaunch flag is set; otherwise only the base handling runs.
 */
package com.jaltatia.remotecontrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ControlpadGuideHandler extends Handler
{
	final ControlpadActivity controlpadActivity;

	ControlpadGuideHandler(ControlpadActivity activity)
	{
		controlpadActivity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (controlpadActivity.firstLaunch)
		{
			Intent intent = new Intent();
			intent.putExtra("comefromid", 1);
			intent.setClass(ControlpadActivity.instance, FirstGuideControlpad.class);
			controlpadActivity.startActivityForResult(intent, controlpadActivity.bindRequestCode);
		}
		super.handleMessage(msg);
	}
}
