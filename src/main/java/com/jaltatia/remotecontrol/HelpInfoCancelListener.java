/*
 * Stops a running update check. It flags the checker as cancelled, interrupts it, drops the
 * reference and closes the checking dialog if it is showing. It does nothing when no check is
 * running.
 */
package com.jaltatia.remotecontrol;

import android.view.View;

class HelpInfoCancelListener implements View.OnClickListener
{
	final HelpInfoActivity activity;

	HelpInfoCancelListener(HelpInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.updateChecker != null)
		{
			activity.updateChecker.setCancelled(true);
			activity.updateChecker.interrupt();
			activity.updateChecker = null;
				if (activity.checkingDialog != null && activity.checkingDialog.isShowing())
				{
					activity.checkingDialog.dismiss();
				}
		}
	}
}
