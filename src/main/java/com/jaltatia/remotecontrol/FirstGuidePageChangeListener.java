/*
 * Keeps the guide's page indicators in step with pager scrolling. On each scroll step it marks as
 * selected only the indicator of the page chosen by getTargetPage. It hides every indicator while
 * that target is page 3, the last of the four pages the adapter supplies, and shows them all again
 * for any other page.
 */
package com.jaltatia.remotecontrol;

import android.support.v4.view.ViewPager;
import android.view.View;

class FirstGuidePageChangeListener implements ViewPager.OnPageChangeListener
{
	final FirstGuide guide;

	FirstGuidePageChangeListener(FirstGuide firstGuide)
	{
		guide = firstGuide;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		int target = guide.getTargetPage(position, positionOffset);
		for (int i = 0; i < guide.guideIndicators.length; i++)
		{
			if (i == target)
			{
				guide.guideIndicators[i].setSelected(true);
			}
			else
			{
				guide.guideIndicators[i].setSelected(false);
			}
		}

		if (target == 3)
		{
			for (int i = 0; i < guide.guideIndicators.length; i++)
			{
				guide.guideIndicators[i].setVisibility(View.GONE);
			}
		}
		else
		{
			for (int i = 0; i < guide.guideIndicators.length; i++)
			{
				guide.guideIndicators[i].setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {}
}
