/*
 * Full-screen progress screen that waits for the devices service and then settles which device to
 * use. onCreate binds the service through DevicesServiceConnection and posts message 1 to
 * RefreshHandler after refreshIntervalMs. The handler calls searchDevices, which shows a retry
 * dialog, selects the only device, hands several devices to DevicesSelectActivity, or just
 * finishes. SearchRetryCallback reposts the message on retry, and onDestroy cancels pending
 * messages, clears the static instance and unbinds.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.common.impl.DeviceInfoStore;

public class RefreshDevicesInTouchpadActivity extends Activity
{
	/**
	 * Returns true only when an active network exists, is Wi-Fi and reports itself available; no
	 * active network, or any other type, gives false.
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager)context
												.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
		if (activeNetwork != null)
		{
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return activeNetwork.isAvailable();
			else
				return false;
		}
		else
			return false;
	}

	DevicesManagementSevice      devicesService;
	Context                      context;
	private ServiceConnection    serviceConnection = new DevicesServiceConnection(this);
	private boolean              serviceBound      = false;
	/**
	 * Set in onCreate and cleared in onDestroy, so isActivityRunning is true only between them.
	 */
	public static RefreshDevicesInTouchpadActivity instance = null;
	public static boolean isActivityRunning()
	{
		if (instance != null)
			return true;
		else
			return false;
	}
	Handler    refreshHandler;
	/**
	 * Delay in milliseconds before the first search and before each retry.
	 */
	public static int refreshIntervalMs = 4000;
	ProgressBar        progressBar;
	DeviceInfoStore    deviceManager;
	/**
	 * Created on first need and then reused, so a retry updates the same dialog instead of
	 * building another.
	 */
	private SuggestInfoDialog searchDialog = null;
	/**
	 * Checks Wi-Fi first, then whether the service has devices, then whether one is already
	 * selected, then how many devices the store lists. Each path either shows a dialog or finishes
	 * the activity, except an empty list, which does neither and schedules nothing.
	 */
	void searchDevices(Context context)
	{
		if (isWifiConnected(context) == false)
		{
			logDebug("wifi is disable");

			if (searchDialog == null)
				searchDialog = new SuggestInfoDialog(context);

			String alertMsg    = getString(R.string.cannot_find_devices_connect_wifi_retry);
			String backBtnTxt  = getString(R.string.cancel);
			String retryBtnTxt = getString(R.string.try_again);

			searchDialog.setTexts(alertMsg, backBtnTxt, retryBtnTxt);
			searchDialog.setCallback(new SearchRetryCallback(this));
			searchDialog.show();
		}
		else
		{
			// devicesService must already have been set by DevicesServiceConnection, because it is
			// dereferenced directly.
			if (!devicesService.hasDevices())
    		{
    			logDebug("cannot search devices in the network");

    			if (searchDialog == null)
    				searchDialog = new SuggestInfoDialog(context);

    			String alertMsg    = getString(R.string.cannot_find_devices_makesure_in_one_network);
    			String backBtnTxt  = getString(R.string.cancel);
    			String retryBtnTxt = getString(R.string.try_again);

    			searchDialog.setTexts(alertMsg, backBtnTxt, retryBtnTxt);
    			searchDialog.setCallback(new SearchRetryCallback(this));
    			searchDialog.show();
    		}
			else
			{
				logDebug("we have device");

				// A device chosen earlier is kept, and the activity simply finishes.
				if (devicesService.selectedDevice == null)
	    		{
					int devCount = deviceManager.getDevices().size();
					if (devCount == 1)
					{
						logDebug("only one device");

						DeviceInfo dev = deviceManager.getDevices().get(0);
						if (dev != null)
						{
							DeviceVersion version = dev.getVersion();
							if (version == DeviceVersion.TPmini_Version_Code_0)
							{
								logDebug("TPmini_Version_Code_0");

								// Nothing is selected here; the dialog's OK button finishes the
								// activity through ConfirmClickListener.
								DevicesManagementSevice.createDialog(
										context,
										R.string.attention,
										R.string.please_update_TPmini_firmware,
										new ConfirmClickListener(this)).show();
							}
							else
							{
								devicesService.setSelectedDevice(dev);
								finish();
							}
						}
						else
						{
							Log.e("TouchpadActivity", "mDeviceManager.getDeviceList().get(0) != null");
							finish();
						}
		    		}
					else if (devCount > 1)
					{
			    		logDebug("much devices");

			    		// The list is handed over through the static RemoteControlApp.deviceList
			    		// rather than the intent; the selector opens with mode 2 and this screen
			    		// closes.
			    		RemoteControlApp.deviceList = deviceManager.getDevices();
			    		Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setClass(this, DevicesSelectActivity.class);
						intent.putExtra("mode", 2);
						startActivity(intent);
						finish();
		        	}
				}
				else
				{
					finish();
				}
			}
		}
	}

	static void logDebug(String str)
	{
		Log.d("RefreshDevicesInTouchpadActivity", str);
	}

	/**
	 * serviceBound is set as soon as the bind is requested, so unbindDevicesService unbinds at
	 * most once per bind.
	 */
	void bindDevicesService()
	{
		bindService(
				new Intent(this,DevicesManagementSevice.class),
				serviceConnection,
				Context.BIND_AUTO_CREATE);

		serviceBound = true;
		Log.v("DevicesManagementSevice", "BindService in RefreshDevicesInTouchpadActivity");
	}
	void unbindDevicesService()
	{
		if (serviceBound)
		{
			unbindService(serviceConnection);
			Log.v("DevicesManagementSevice", "undoBindService in RefreshDevicesInTouchpadActivity");
			serviceBound = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		logDebug("RefreshDevicesInTouchpadActivity onCreat");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;
		// The bind completes later in DevicesServiceConnection, which fills devicesService and
		// deviceManager.
		bindDevicesService();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_devices_in_touchpad);

		if (RemoteControlApp.screenMode == ScreenMode.MODE_LANDSCAPE)
        {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (RemoteControlApp.screenMode == ScreenMode.MODE_PORTRAIT)
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);
		
		instance = this;

		refreshHandler = new RefreshHandler(this);
		// The first search waits refreshIntervalMs, 4000 ms by default; RefreshHandler ignores the
		// message code and always searches.
		refreshHandler.sendEmptyMessageDelayed(1, refreshIntervalMs);
	}

	@Override
	protected void onDestroy()
	{
		logDebug("RefreshDevicesInTouchpadActivity onDestroy");

		// Removing the pending search keeps searchDevices from running after the activity is gone.
		refreshHandler.removeMessages(1);
		instance = null;
		
		if (searchDialog != null)
		{
			searchDialog.dismiss();
		}
		unbindDevicesService();

		super.onDestroy();
	}
}
