package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dortenia.remotecontrol.util.RemoteControl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** What Android does for the app here: creates the bound service, reports Wi-Fi, runs the main thread. */
public final class AndroidHost {
	private AndroidHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates the device service and hands its binder to every bindService of the app. */
	public static ServiceController<DevicesManagementSevice> startService() {
		ServiceController<DevicesManagementSevice> service = Robolectric.buildService(DevicesManagementSevice.class).create();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), DevicesManagementSevice.class), service.get().onBind(null));
		return service;
	}

	public static void wifi(boolean on) {
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Lets the network threads work for ms of real time, then runs what they posted. */
	public static void settle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the activity the app asked for last, as Android would. */
	public static <T extends Activity> T follow(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clears what the app keeps in static fields between tests. */
	public static void reset() {
		RemoteControl.setDeviceInfo(null);
		RemoteControl.releaseAll();
		RefreshDevicesInTouchpadActivity.instance = null;
		RemoteControlApp.screenMode = null;
	}
}
