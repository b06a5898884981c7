/*
 * Two screen orientations; TouchpadActivity sets landscape on create and portrait on destroy.
 */
package com.jaltatia.remotecontrol;

public enum  ScreenMode
{
	MODE_LANDSCAPE,
	MODE_PORTRAIT
}
