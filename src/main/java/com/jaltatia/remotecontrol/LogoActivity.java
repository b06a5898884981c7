/*
 * Shows a full-screen splash image and hands off to LogoLaunchRunnable after a delay.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Splash screen that runs launchTask 2 seconds after each resume; a pause cancels it.
 */
public class LogoActivity extends Activity {

	Runnable launchTask;

	Handler handler;

	/**
	 * Returns true only on the first call for this app's data, writing have_launch=true
	 * synchronously so later calls return false.
	 */
	final boolean isFirstLaunch() {
		SharedPreferences settings = getSharedPreferences("LogoActivity", MODE_PRIVATE);
		boolean hasLaunched = settings.getBoolean("have_launch", false);
		if (!hasLaunched) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("have_launch", true);
			editor.commit();
		}
		return !hasLaunched;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.default1);
		setContentView(imageView);

		launchTask = new LogoLaunchRunnable(this);
	}

	protected void onDestroy() {
		this.handler.removeCallbacks(this.launchTask);
		super.onDestroy();
	}

	protected void onPause() {
		this.handler.removeCallbacks(this.launchTask);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// A fresh Handler is made on each resume, and onPause and onDestroy remove the task from
		// the latest one. So a screen paused within 2000 ms never runs the task.
		this.handler = new Handler();
		this.handler.postDelayed(this.launchTask, 2000L);
	}
}
