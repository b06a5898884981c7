/*
 * Pages the guide's prebuilt views, a fixed four. instantiateItem adds guidePages[position] to the
 * container and returns that same view as the page key, so isViewFromObject is a plain identity
 * check. destroyItem removes the view again. guidePages must hold at least four views.
 */
package com.jaltatia.remotecontrol;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FirstGuidePagerAdapter extends PagerAdapter
{
	final FirstGuide guide;
	FirstGuidePagerAdapter(FirstGuide firstGuide)
	{
		guide = firstGuide;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(guide.guidePages[position]);
	}

	@Override
	public int getCount()
	{
		return 4;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(guide.guidePages[position]);

		return guide.guidePages[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
