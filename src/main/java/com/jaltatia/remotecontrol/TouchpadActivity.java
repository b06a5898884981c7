/*
 * Touchpad screen that passes touches to a gesture detector and sends key commands to the chosen
 * device. onTouchEvent keeps copies of events and hands each event to touchController, which
 * reports to TouchpadGestureListener. Toolbar buttons call RemoteControl.sendStreamConfig with a
 * key code and show a toast when it returns false. A slide button toggles a hidden bar of extra
 * controls with a 200 ms animation. onCreate records landscape in RemoteControlApp.screenMode,
 * shows the touchpad guide only on first launch and binds the devices service; onDestroy unbinds
 * and records portrait again.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortenia.remotecontrol.util.RemoteControl;
import com.jaltatia.remotecontrol.widget.MagicTextView;

public class TouchpadActivity extends Activity
{
	/**
	 * Points at the live instance between onCreate and onDestroy, and is null otherwise.
	 */
	public static TouchpadActivity     currentInstance;
	LinearLayout               translateBar;
	
	/**
	 * Sent as the mode extra to the help and device-select screens; it is always 1 here.
	 */
	private int   mode                   = 1;

	boolean       gestureStartPending    = true;
	public boolean haveStarted            = false;
	/**
	 * True when onCreate launched the first-run touchpad guide.
	 */
	public boolean firstGuideShown        = false;

	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;
	ImageButton        popUpBarButton;
	MagicTextView      sleepButton;
	ImageButton        helpButton;
	ImageButton        backButton;
	TextView           helpWord;
	TextView           backWord;
	View	           touchArea;
	/**
	 * Tracks whether the slide-out bar is visible; onButtonClickShowAnimation flips it.
	 */
	boolean            barShown;

	/**
	 * Returns true only on the first call for this app's data. The stored have_launch is then
	 * written true with a synchronous commit, so every later call returns false.
	 */
	private boolean isFirstLaunch()
	{
		SharedPreferences preferences = getSharedPreferences("TouchpadActivity", MODE_PRIVATE);
		boolean hasLaunched = preferences.getBoolean("have_launch", false);
		if (!hasLaunched)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("have_launch", true);
			editor.commit();
		}
		return !hasLaunched;
	}

	/**
	 * Both animations move the bar sideways by its own width. Slide-in goes from one width to the
	 * left back to its place, and slide-out does the reverse; each takes 200 ms.
	 */
	private void initAnimations()
	{
		slideInAnimation  =
				new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF,
						-1.0f,
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f,
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f,
						TranslateAnimation.RELATIVE_TO_SELF,
						0.0f);

		slideOutAnimation =
			new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,
				0.0f,
				TranslateAnimation.RELATIVE_TO_SELF,
				-1.0f,
				TranslateAnimation.RELATIVE_TO_SELF,
				0.0f,
				TranslateAnimation.RELATIVE_TO_SELF,
				0.0f);
		slideInAnimation.setDuration(200);
		slideOutAnimation.setDuration(200);
	}

	DevicesManagementSevice     devicesService;
	private boolean             serviceBound = false;
	private final boolean       disabled     = false;
	GestureListener             touchListener;
	private ServiceConnection   serviceConnection;
	TouchGestureDetector        touchController;
	/**
	 * Built in the constructor so that touchListener exists before onCreate gives it to the
	 * detector, and serviceConnection exists before binding.
	 */
	public TouchpadActivity()
	{
		touchListener = new TouchpadGestureListener(this);
		serviceConnection = new TouchpadServiceConnection(this);
	}
	void bindDevicesService()
	{
		bindService(
				new Intent(this,DevicesManagementSevice.class),
				serviceConnection,
				Context.BIND_AUTO_CREATE);

		// Set when the bind is requested, so unbindDevicesService unbinds at most once per bind.
		serviceBound = true;
	}
	void unbindDevicesService()
	{
		if (serviceBound)
		{
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	/**
	 * Like the back, home and sleep buttons, this sends one key code with both flags false; a
	 * false return is treated as no device chosen, and the user is prompted to pick one.
	 */
	public void onButtonClickApplist(View v)
	{
		if (RemoteControl.sendStreamConfig(
				KeyEvent.KEYCODE_MENU, false, false) == false)
		{
			showMessage(getString(R.string.choose_device));
		}
	}

	public void onButtonClickBack(View v)
	{
		if (RemoteControl.sendStreamConfig(
				KeyEvent.KEYCODE_BACK, false, false) == false)
		{
			showMessage(getString(R.string.choose_device));
		}
	}

	/**
	 * Leaving the touchpad only finishes it, returning to the screen beneath it.
	 */
	public void onButtonClickChangeMode(View v)
	{
		logDebug("onButtonClickChangeMode");
		finish();
	}

	/**
	 * Opens help with the current mode placed in the intent's extras bundle.
	 */
	public void onButtonClickHelpInfo(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, HelpInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void onButtonClickHome(View v)
	{
		if (RemoteControl.sendStreamConfig(
				KeyEvent.KEYCODE_HOME, false, false) == false)
		{
			showMessage(getString(R.string.choose_device));
		}
	}

	public void onButtonClickSelectDevices(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("mode", mode);
		intent.setClass(this, DevicesSelectActivity.class);
		startActivity(intent);
	}

	/**
	 * The flag flips first; then the bar animates, the bar and its buttons and labels change
	 * visibility together, and the slide button swaps its drawable to match.
	 */
	public void onButtonClickShowAnimation(View v)
	{
		logDebug("onButtonClickShowAnimation");
		if (barShown)
		{
			barShown = false;
			translateBar.startAnimation(slideOutAnimation);
			translateBar.setVisibility(View.INVISIBLE);
			sleepButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			helpWord.setVisibility(View.INVISIBLE);
			backWord.setVisibility(View.INVISIBLE);
			popUpBarButton.setBackgroundResource(R.drawable.touchpad_slidebutton_normal);
		}
		else
		{
			barShown = true;
			translateBar.startAnimation(slideInAnimation);
			translateBar.setVisibility(View.VISIBLE);
			sleepButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			helpWord.setVisibility(View.VISIBLE);
			backWord.setVisibility(View.VISIBLE);
			popUpBarButton.setBackgroundResource(R.drawable.touchpad_slidebutton_changed);
		}
	}

	public void onButtonClickSleep(View v)
	{
		if (RemoteControl.sendStreamConfig(
				KeyEvent.KEYCODE_POWER, false, false) == false)
		{
			showMessage(getString(R.string.choose_device));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touchpad);

		// Other screens such as RefreshDevicesInTouchpadActivity read this shared mode to pick
		// their orientation; onDestroy sets it back to portrait.
		RemoteControlApp.screenMode = ScreenMode.MODE_LANDSCAPE;
		barShown = false;
		currentInstance = this;

		translateBar = (LinearLayout)findViewById(R.id.translate_bar);
		// The bar and its controls start hidden to match barShown being false.
		translateBar.setVisibility(View.INVISIBLE);
		initAnimations();

		logDebug("TouchpadActivity onCreate");

		sleepButton     = (MagicTextView)findViewById(R.id.btn_sleep);
		helpButton      = (ImageButton)  findViewById(R.id.btn_help_info);
		backButton      = (ImageButton)  findViewById(R.id.btn_back);
		helpWord        = (TextView)     findViewById(R.id.btn_help_word);
		backWord        = (TextView)     findViewById(R.id.btn_back_word);

		sleepButton.setVisibility(View.INVISIBLE);
		helpButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		helpWord.setVisibility(View.INVISIBLE);
		backWord.setVisibility(View.INVISIBLE);

	    popUpBarButton  = (ImageButton)findViewById(R.id.pop_up_bar_button);
	    touchArea = findViewById(R.id.touch_area);

	    // The detector gets the application context and the listener built in the constructor.
	    touchController = new TouchGestureDetector(getApplicationContext(),touchListener);

	    popUpBarButton.setOnTouchListener(new SlideButtonTouchListener(this));

	    // isFirstLaunch stores its flag as it reads it, so the guide opens only on the first
	    // onCreate for this app's data; the touchpad stays underneath it.
	    if (isFirstLaunch())
		{
			firstGuideShown = true;
			Intent intent = new Intent();
			intent.setClass(this, FirstGuideTouchpad.class);
			intent.putExtra("COME_FROM_ID", 2);
			startActivity(intent);
		}
		else
		{
			firstGuideShown = false;
		}

	    bindDevicesService();
	}

	@Override
	protected void onDestroy()
	{
		unbindDevicesService();
		RemoteControlApp.screenMode = ScreenMode.MODE_PORTRAIT;
		logDebug("TouchpadActivity onDestroy");
		currentInstance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		logDebug("TouchpadActivity onPause");
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		logDebug("TouchpadActivity onRestart");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// onSaveInstanceState always stores true, so haveStarted becomes true whenever state is
		// restored after a recreate.
		haveStarted = savedInstanceState.getBoolean("HaveStartTouchpadActivity");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		logDebug("TouchpadActivity onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("HaveStartTouchpadActivity", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop()
	{
		logDebug("TouchpadActivity onStop");
		super.onStop();
	}

	MotionEvent currentEvent;
	MotionEvent previousEvent;

    MotionEvent downEvent;
	MotionEvent upEvent;
    GestureState touchpadState;

	/**
	 * While touchController handles an event, currentEvent holds a copy of it and previousEvent a
	 * copy of the event before. Afterward previousEvent is refreshed to the current event. Each
	 * old copy is recycled before it is replaced, since obtain hands out pooled objects.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (currentEvent != null)
		{
			currentEvent.recycle();
		}
		currentEvent = MotionEvent.obtain(event);

		// The detector's result is returned unchanged as this view's consumed flag.
		boolean retValue = touchController.onTouchEvent(event);

		if (previousEvent != null)
		{
			previousEvent.recycle();
		}
		previousEvent = MotionEvent.obtain(currentEvent);

	    return retValue;
	}

	static void logDebug(String str)
	{
		Log.d("TouchpadActivity", str);
	}

	/**
	 * Short toast used for the choose-device prompt.
	 */
	final void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
