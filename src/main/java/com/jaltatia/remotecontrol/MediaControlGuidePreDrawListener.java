/*
 * Pre-draw hook for one media-control guide panel. The first time it fires, it records the panel's
 * measured height as its offset, then calls layoutPanels in landscape or layoutPanelsAbove in
 * portrait. It does no layout while screenMode is unset.
 */
package com.jaltatia.remotecontrol;

import android.view.ViewTreeObserver;

class MediaControlGuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final MediaControlGuideActivity activity;
	final int                       index;

	MediaControlGuidePreDrawListener(MediaControlGuideActivity activity, int index)
	{
		this.activity = activity;
		this.index    = index;
	}

	@Override
	public boolean onPreDraw()
	{
		if (!activity.panelLaidOut[index])
		{
			activity.panelLaidOut[index] = true;
			activity.panelOffsets[index] = activity.panels[index].getMeasuredHeight();

			if (RemoteControlApp.screenMode == ScreenMode.MODE_LANDSCAPE)
				activity.layoutPanels(index);
			else if (RemoteControlApp.screenMode == ScreenMode.MODE_PORTRAIT)
				activity.layoutPanelsAbove(index);
		}
		return true;
	}
}
