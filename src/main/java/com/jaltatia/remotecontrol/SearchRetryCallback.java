/*
 * Answers the search dialog. Try again reposts the refresh message after the usual delay so
 * searchDevices runs again, while cancel and back both finish the activity.
 */
package com.jaltatia.remotecontrol;

class SearchRetryCallback implements SuggestInfoCallback
{
	final RefreshDevicesInTouchpadActivity activity;

	SearchRetryCallback(RefreshDevicesInTouchpadActivity instance)
	{
		activity = instance;
	}

	@Override
	public void onTryAgain()
	{
		activity.refreshHandler.sendEmptyMessageDelayed(1, RefreshDevicesInTouchpadActivity.refreshIntervalMs);
	}

	@Override
	public void onCancel()
	{
		activity.finish();
	}

	@Override
	public void onBack()
	{
		activity.finish();
	}
}
