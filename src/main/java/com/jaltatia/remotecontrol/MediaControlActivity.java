/*
 * Media playback control screen whose buttons forward to a MediaControlPanel. A static instance,
 * set in onCreate and cleared in onDestroy, lets MediaControlBroadcastReceiver check whether it is
 * running and finish it. It also lets MediaControlGuideActivity read the panel's screen position.
 * On the first window focus change ever, it records that position and opens the guide.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaltatia.remotecontrol.widget.MediaControlPanel;

public class MediaControlActivity extends Activity {

	public static MediaControlActivity instance = null;

	private MediaControlPanel controlPanel;

	/**
	 * The panel's on-screen y in pixels, set in onWindowFocusChanged; 0 until then.
	 */
	private int panelMarginTop = 0;

	private static void log(String msg) {
		Log.d("MediaControlActivity", msg);
	}

	public static boolean isRunning() {
		return instance != null;
	}

	public static MediaControlActivity getInstance() {
		return instance;
	}

	/**
	 * Returns true only on the first call for this app's data, saving have_launch=true in the
	 * "MediaControlActivity" preferences.
	 */
	private boolean isFirstLaunch() {
		SharedPreferences settings = getSharedPreferences(
				"MediaControlActivity", Context.MODE_PRIVATE);
		boolean hasLaunched = settings.getBoolean("have_launch", false);
		if (!hasLaunched) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("have_launch", true);
			editor.commit();
		}
		return !hasLaunched;
	}

	public int getPanelMarginTop() {
		return this.panelMarginTop;
	}

	public void onButtonClickBack(View view) {
		this.finish();
	}

	public void onButtonClickNextMedia(View view) {
		this.controlPanel.sendNextKey();
	}

	public void onButtonClickPausePlay(View view) {
		this.controlPanel.togglePausePlay();
	}

	public void onButtonClickPerviousMedia(View view) {
		this.controlPanel.sendPreviousKey();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_control);

		instance = this;

		// Orientation follows the app-wide screenMode; any other value leaves the system default.
		if (RemoteControlApp.screenMode == ScreenMode.MODE_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (RemoteControlApp.screenMode == ScreenMode.MODE_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.controlPanel = (MediaControlPanel) findViewById(R.id.media_control_panel_1);
	}

	protected void onDestroy() {
		log("onDestroy");
		instance = null;
		super.onDestroy();
	}

	/**
	 * Runs on both focus gain and loss and refreshes the position each time. The position is
	 * stored before startActivity, so the guide reads a current value in its setup.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] position = new int[2];
		this.controlPanel.getLocationOnScreen(position);
		this.panelMarginTop = position[1];
		log("mMediaControlPanelMarginTop:" + this.panelMarginTop);

		if (isFirstLaunch()) {
			log("FirstTimeLaunch");
			Intent intent = new Intent();
			intent.setClass(this, MediaControlGuideActivity.class);
			startActivity(intent);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
