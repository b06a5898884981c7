/*
 * Pre-draw hook for one guide panel. The first time it fires, it records the panel's measured
 * height as that panel's offset and asks FirstGuideControlpad to lay the panel out.
 */
package com.jaltatia.remotecontrol;

import android.util.Log;
import android.view.ViewTreeObserver;

class FirstGuideControlpadPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final FirstGuideControlpad controlpad;
	final int                  index;

	FirstGuideControlpadPreDrawListener(FirstGuideControlpad activity, int index)
	{
		controlpad = activity;
		this.index = index;
	}

	@Override
	public boolean onPreDraw()
	{
		// panelDrawn makes the work run once per panel; later pre-draws pass straight through and
		// the draw proceeds.
		if (!controlpad.panelDrawn[index])
		{
			controlpad.panelDrawn[index] = true;
			controlpad.panelOffsets[index] = controlpad.panels[index].getMeasuredHeight();
			Log.v("FirstGuideControlpad", "the"+index+"view onPreDraw");
			controlpad.layoutPanel(index);
		}
		return true;
	}
}
