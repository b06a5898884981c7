/*
 * Runs the whole app through Robolectric against a TV box stub started outside the test. It covers
 * the splash, the first guide, the control pad and its guide, and starting the device service and
 * its search. It then sends key presses, handles text input and media control broadcasts, and runs
 * an update check. A second launch must select the saved box again. Progress goes to standard
 * output through say, and the steps must run in this order: each follow consumes the activity the
 * app started last.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.protocol.command.MediaPlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way its host does: mvn -B test -Dtest=AppStart, with stubs/TvBox.java running
 * (see README). Not one of the tests: its name keeps it out of the default run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static void say(String line) {
		System.out.println("[AppStart] " + line);
	}

	@Test
	public void start() throws Exception {
		// Wi-Fi must report connected before the splash starts, as the app checks it on launch.
		AndroidHost.wifi(true);
		Robolectric.buildActivity(LogoActivity.class).setup();
		say("LogoActivity shows the splash");
		// Advances the main looper clock past the splash delay, so the app moves on to the guide.
		AndroidHost.idleFor(2000);
		FirstGuide guide = AndroidHost.follow(FirstGuide.class);
		say("first launch: FirstGuide, pressing Start");
		// The Start button is on the fourth guide page.
		guide.guidePages[3].findViewById(R.id.enter).performClick();
		ControlpadActivity pad = AndroidHost.follow(ControlpadActivity.class);
		AndroidHost.idleFor(300);
		// The pad starts its guide for a result, and Robolectric does not launch it, so the guide
		// is built from that intent.
		Intent padGuideIntent = shadowOf(pad).getNextStartedActivityForResult().intent;
		FirstGuideControlpad padGuide = Robolectric.buildActivity(FirstGuideControlpad.class, padGuideIntent).setup().get();
		say("control pad guide shown, touching it");
		padGuide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Registers the service binder before the guide's result reaches the pad, so the pad's
		// bindService gets this service.
		ServiceController<DevicesManagementSevice> service = AndroidHost.startService();
		shadowOf(pad).receiveResult(padGuideIntent, Activity.RESULT_OK, null);
		say("device service started, searching at " + System.getProperty("remotecontrol.discovery.address"));
		// Real time for the UDP search to reach the stub box, then the main-thread work it posted.
		AndroidHost.settle(1500);
		AndroidHost.follow(RefreshDevicesInTouchpadActivity.class);
		AndroidHost.settle(500);
		AndroidHost.idleFor(4000);
		DeviceInfo box = service.get().getSelectedDevice();
		// Null here means the stub box was not running or did not answer.
		assertNotNull("no TV box answered: start java stubs/TvBox.java NAME VERSION first", box);
		say("selected box " + box.getName() + " at " + box.getAddress() + ", version " + box.getVersion());
		say("pressing Home, Up and OK on the control pad");
		pad.onButtonClickHome(null);
		pad.onButtonClickUp(null);
		pad.onButtonClickOK(null);
		// Gives the key packets real time to go out before the next step.
		Thread.sleep(500);

		say("text input broadcast with \"hello\", pressing Send");
		AndroidHost.app().sendBroadcast(new Intent("com.dortenia.remotecontrol.action.InputText").putExtra("content", "hello"));
		AndroidHost.idleFor(100);
		AndroidHost.follow(InputTextActivity.class).onButtonClickSendText(null);
		say("media control broadcast STARTED, pressing Play/Pause");
		AndroidHost.app().sendBroadcast(new Intent("com.dortenia.remotecontrol.action.MediaControl")
				.putExtra("state", MediaPlayerState.MEDIA_PLAYER_STATE_STARTED).putExtra("duration", 3600000));
		AndroidHost.idleFor(100);
		AndroidHost.follow(MediaControlActivity.class).findViewById(R.id.pause_play_button).performClick();
		Thread.sleep(500);

		say("Help: Check new version at " + System.getProperty("remotecontrol.update.url", "the default URL"));
		HelpInfoActivity help = Robolectric.buildActivity(HelpInfoActivity.class, new Intent().putExtra("mode", 2)).setup().get();
		help.onButtonClickCheckNewVersion(null);
		// Gives the update request three seconds of real time, then runs the dialog it posts.
		AndroidHost.settle(3000);
		AndroidHost.idleFor(600);
		Dialog result = ShadowDialog.getLatestDialog();
		TextView message = result.findViewById(R.id.tv_message);
		// A dialog without tv_message is the update offer, not a plain message.
		say("update check: " + (message != null ? message.getText() : "update dialog, Download opens the APK URL"));
		// Ends the first launch: the pad, the service and the static state are all cleared before
		// relaunching.
		pad.finish();
		service.destroy();
		AndroidHost.reset();

		say("second launch: the saved box is checked and selected again");
		Robolectric.buildActivity(LogoActivity.class).setup();
		AndroidHost.idleFor(2000);
		service = AndroidHost.startService();
		// On this launch the pad opens directly, with no guide.
		pad = AndroidHost.follow(ControlpadActivity.class);
		AndroidHost.settle(2000);
		AndroidHost.settle(100);
		// The box selected on the first launch must come back after the restart.
		assertEquals(box, service.get().getSelectedDevice());
		say("selected again from torrents.db: " + service.get().getSelectedDevice().getName());
		pad.onButtonClickDown(null);
		Thread.sleep(500);
		service.destroy();
	}
}
