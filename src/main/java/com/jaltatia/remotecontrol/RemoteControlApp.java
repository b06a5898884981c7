/*
 * Application class holding two shared statics: the current ScreenMode and a device list passed
 * between activities.
 */
package com.jaltatia.remotecontrol;

import android.app.Application;

import java.util.List;

public class RemoteControlApp extends Application
{
	public static ScreenMode screenMode;
	public static List       deviceList;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
