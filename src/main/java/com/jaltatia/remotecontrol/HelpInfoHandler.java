/*
 * Receives the update check result. Message 102 closes the checking dialog and passes arg1 to the
 * update source's handleDetectResult, unless the activity is finishing. Other message codes are
 * ignored.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

class HelpInfoHandler extends Handler
{
	final HelpInfoActivity activity;

	HelpInfoHandler(HelpInfoActivity helpInfoActivity)
	{
		activity = helpInfoActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 102 :
				if (!activity.isFinishing())
				{
					if (activity.checkingDialog != null && activity.checkingDialog.isShowing())
					{
						activity.checkingDialog.dismiss();
					}
					activity.updateSource.handleDetectResult(msg.arg1, false);
				}
				break;
		}
	}
}
