/*
 * Tests the media control screen against a box listening at the address given to RemoteControl.
 * Player state broadcasts open and close the screen through MediaControlBroadcastReceiver. The
 * screen's buttons and circular panel send key packets, which the box queues and nextKey reads as
 * value and level. tearDown clears the static instance, the receiver's state and its listener,
 * because they outlive each test's activities.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.protocol.command.MediaPlayerState;
import com.dortenia.remotecontrol.util.ByteUtil;
import com.dortenia.remotecontrol.util.RemoteControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {
	private FakeBox box;
	private ActivityController<MediaControlActivity> screen;

	@Before
	public void setUp() throws Exception {
		box = new FakeBox("127.0.5.3", "Box", 2);
		// RemoteControl's device shares the box's address, so key packets land in the box's queue.
		RemoteControl.setDeviceInfo(new DeviceInfo("Box", "127.0.5.3", DeviceVersion.TPmini_Version_Code_2, 0, 0));
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.destroy();
		}
		box.close();
		MediaControlActivity.instance = null;
		MediaControlBroadcastReceiver.currentState = MediaPlayerState.MEDIA_PLAYER_STATE_FINISHED;
		MediaControlBroadcastReceiver.setListener(null);
		AndroidHost.reset();
	}

	private static void broadcast(MediaPlayerState state) {
		// The duration of 3,600,000 ms sets the seek level: 3,600,000 / 18,000 = 200.
		AndroidHost.app().sendBroadcast(new Intent("com.dortenia.remotecontrol.action.MediaControl")
				.putExtra("state", state).putExtra("duration", 3600000));
		AndroidHost.idleFor(10);
	}

	private static Intent nextStarted() {
		return shadowOf(AndroidHost.app()).getNextStartedActivity();
	}

	/** The value (bytes 1-4) and level (bytes 6-9) of the next key packet. */
	private int[] nextKey() throws InterruptedException {
		Packet p = box.next();
		// Every packet the screen sends here must be a key packet of this type.
		assertEquals(769, p.getType());
		return new int[] { ByteUtil.bytesToIntRange(p.getData(), 1, 4), ByteUtil.bytesToIntRange(p.getData(), 6, 9) };
	}

	private MediaControlActivity open() {
		broadcast(MediaPlayerState.MEDIA_PLAYER_STATE_STARTED);
		Intent started = nextStarted();
		assertEquals(MediaControlActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(MediaControlActivity.class, started).setup();
		return screen.get();
	}

	private static int icon(ImageView button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** STARTED opens the screen (guide once), changes reach the panel, the buttons send, FINISHED closes. */
	@Test
	public void broadcastsOpenAndCloseTheScreenAndButtonsSend() throws Exception {
		MediaControlActivity media = open();
		// The first focus gain starts the guide; a second one, once the guide has been built,
		// starts nothing.
		screen.windowFocusChanged(true);
		Intent guide = nextStarted();
		assertEquals(MediaControlGuideActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(MediaControlGuideActivity.class, guide).setup();
		screen.windowFocusChanged(true);
		assertNull("the guide shows once", nextStarted());

		ImageView pausePlay = media.findViewById(R.id.pause_play_button);
		assertEquals(R.drawable.mediacontrol_play, icon(pausePlay));
		List<MediaPlayerState> heard = new ArrayList<MediaPlayerState>();
		// Wraps the screen's listener to record each state while still passing it on.
		ResultCallback panel = MediaControlBroadcastReceiver.listener;
		MediaControlBroadcastReceiver.setListener(state -> {
			heard.add(state);
			panel.onResult(state);
		});
		broadcast(MediaPlayerState.MEDIA_PLAYER_STATE_STARTED);
		assertNull("open already", nextStarted());
		broadcast(MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PAUSE);
		broadcast(MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PAUSE);
		// A repeated state reaches the listener only once.
		assertEquals(List.of(MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PAUSE), heard);
		assertEquals(R.drawable.mediacontrol_pause, icon(pausePlay));

		// Each click flips the icon and sends the same key, so two clicks queue two packets of
		// value 85.
		pausePlay.performClick();
		assertEquals(R.drawable.mediacontrol_play, icon(pausePlay));
		pausePlay.performClick();
		assertEquals(R.drawable.mediacontrol_pause, icon(pausePlay));
		media.findViewById(R.id.next_media_button).performClick();
		media.findViewById(R.id.previous_media_button).performClick();
		// Packets arrive in click order: two pause-play packets, then next, then previous.
		assertEquals(85, nextKey()[0]);
		assertEquals(85, nextKey()[0]);
		assertEquals(222, nextKey()[0]);
		assertEquals(223, nextKey()[0]);

		broadcast(MediaPlayerState.MEDIA_PLAYER_STATE_FINISHED);
		assertTrue(media.isFinishing());
	}

	/** A circular drag in the lower half seeks (224/225, level duration/18000), in the upper half sets volume. */
	@Test
	public void panelDragSeeksAndSetsVolume() throws Exception {
		View panel = open().findViewById(R.id.media_control_panel_1);
		View inner = panel.findViewById(R.id.media_control_panel);
		// Points lie on a circle of a third of the inner panel's height around its centre; a
		// positive angle puts the point below the centre, so the first drag is in the lower half.
		int r = inner.getMeasuredHeight() / 3;
		float cx = inner.getMeasuredWidth() / 2f;
		float cy = inner.getMeasuredHeight() / 2f;
		int[][] degrees = { { 90, 75, 55, 100 }, { -90, -75, -55, -100 } };
		for (int[] drag : degrees) {
			for (int i = 0; i < drag.length; i++) {
				double a = Math.toRadians(drag[i]);
				panel.onTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
						cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), 0));
			}
			// ACTION_UP ends each drag before the next one starts.
			panel.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, cx, cy, 0));
		}
		// 75 degrees only anchors the drag at 90; 55 is 35 degrees on, 100 is 45 back.
		assertArrayEquals(new int[] { 224, 200 }, nextKey());
		assertArrayEquals(new int[] { 225, -200 }, nextKey());
		// The upper-half drag sends 24 and then 25; their levels are not checked.
		assertEquals(24, nextKey()[0]);
		assertEquals(25, nextKey()[0]);
	}
}
