/*
 * Start-button handler that opens ControlpadActivity and finishes the guide, so back does not
 * return to it.
 */
package com.jaltatia.remotecontrol;

import android.content.Intent;
import android.view.View;

class FirstGuideStartClickListener implements View.OnClickListener
{
	final FirstGuide guide;

	FirstGuideStartClickListener(FirstGuide firstGuide)
	{
		guide = firstGuide;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(guide, ControlpadActivity.class);
		guide.startActivity(intent);
		guide.finish();
	}
}
