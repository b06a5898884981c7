/*
 * Builds layout params sized to the display. The width is a ratio of the screen size and the
 * height is that width times aspectRatio. The Display and Window overloads only read the default
 * display's size and delegate to the int version.
 */
package com.jaltatia.remotecontrol;

import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;

public class LayoutSizeUtils
{
	public static ViewGroup.LayoutParams createScaledLayoutParams(int width, int height, double relativeWidthRatio, double aspectRatio)
	{
		double maxRatio = 0.95;
		int layoutWidth;
		if (width > height)
		{
			layoutWidth = (int) (width * relativeWidthRatio);
		}
		else
		{
			// In portrait the ratio is taken from the height, but capped at 95% of the width
			double widthRatio = height * relativeWidthRatio / width;
			// For example, 1000x2000 with ratio 0.6 gives 1.2, which is capped to 0.95 for a width
			// of 950; a square screen also takes this branch.
			layoutWidth = (int) ((!(widthRatio > maxRatio) ? widthRatio : maxRatio) * width);
		}
		return new ViewGroup.LayoutParams(layoutWidth, (int) (layoutWidth * aspectRatio));
	}

	public static ViewGroup.LayoutParams createScaledLayoutParams(Display display, double relativeWidthRatio, double aspectRatio)
	{
		int width  = display.getWidth();
		int height = display.getHeight();
		return createScaledLayoutParams(width, height, relativeWidthRatio, aspectRatio);
	}

	public static ViewGroup.LayoutParams createScaledLayoutParams(Window window, double relativeWidthRatio, double aspectRatio)
	{
		Display display = window.getWindowManager().getDefaultDisplay();
		return createScaledLayoutParams(display, relativeWidthRatio, aspectRatio);
	}
}
