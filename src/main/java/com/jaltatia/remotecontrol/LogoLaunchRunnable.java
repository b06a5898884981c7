/*
 * Opens FirstGuide when the logo activity reports a first launch, and ControlpadActivity
 * otherwise. It then finishes the logo activity so back does not return to it.
 */
package com.jaltatia.remotecontrol;

import android.content.Intent;

class LogoLaunchRunnable implements Runnable
{
	final LogoActivity activity;

	LogoLaunchRunnable(LogoActivity logoActivity) {
		activity = logoActivity;
	}

	@Override
	public void run()
	{
		Intent intent = null;
		if (activity.isFirstLaunch())
		{
			intent = new Intent(activity, FirstGuide.class);
		}
		else
		{
			intent = new Intent(activity, ControlpadActivity.class);
		}
		activity.startActivity(intent);

		activity.finish();
	}
}
