/*
 * Tests TouchpadActivity under Robolectric: its first-launch guide, the slide bar with its
 * buttons, and touch gestures sent to a FakeBox. Each test sets the discovery address property,
 * starts DevicesManagementSevice through AndroidHost, and destroys that service before
 * AndroidHost.reset in tearDown. The guide test depends on state carried between two touchpad()
 * launches in the same test, because the second launch must not show the guide again. The helpers
 * build activities, dispatch single-pointer motion events at y 150, and read which resource id a
 * drawable was created from.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.util.ByteUtil;
import com.dortenia.remotecontrol.util.RemoteControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/** The touchpad's guide, side bar and gestures. */
@RunWith(RobolectricTestRunner.class)
public class TouchpadTest {
	private ServiceController<DevicesManagementSevice> service;

	@Before
	public void setUp() {
		System.setProperty("remotecontrol.discovery.address", "127.0.4.9");
		service = AndroidHost.startService();
	}

	@After
	public void tearDown() {
		service.destroy();
		AndroidHost.reset();
	}

	private static TouchpadActivity touchpad() {
		// Runs the full lifecycle through setup(); each call builds a new activity instance.
		return Robolectric.buildActivity(TouchpadActivity.class).setup().get();
	}

	/**
	 * The caller passes downTime so that every event of one gesture shares it, while eventTime is
	 * taken from the current clock; y is fixed at 150 and metaState is 0.
	 */
	private static void touch(Activity screen, long down, int action, float x) {
		screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 150, 0));
	}

	/**
	 * When background is false the view must be an ImageView, or the cast throws
	 * ClassCastException.
	 */
	private static int drawable(View v, boolean background) {
		return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchGuideStepsThroughFiveImages() {
		touchpad();
		Intent intent = shadowOf(AndroidHost.app()).getNextStartedActivity();
		assertEquals(FirstGuideTouchpad.class.getName(), intent.getComponent().getClassName());
		FirstGuideTouchpad guide = Robolectric.buildActivity(FirstGuideTouchpad.class, intent).setup().get();
		assertEquals(View.GONE, guide.findViewById(R.id.pop_up).getVisibility());
		int[] images = {R.drawable.touch_guide_1, R.drawable.touch_guide_2, R.drawable.touch_guide_3, R.drawable.touch_guide_4, R.drawable.touch_guide_5};
		// For each of the five images, the help page must show it while the guide is still open,
		// and one ACTION_DOWN then moves on; the fifth touch finishes the guide.
		for (int image : images) {
			assertEquals(image, drawable(guide.findViewById(R.id.help_page), false));
			assertFalse(guide.isFinishing());
			touch(guide, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100);
		}
		assertTrue(guide.isFinishing());

		touchpad();
		// Drains every activity started by the second launch, and none of them may be the guide.
		for (Intent i; (i = shadowOf(AndroidHost.app()).getNextStartedActivity()) != null; ) {
			assertFalse("guide again", FirstGuideTouchpad.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void slideButtonShowsAndHidesBar() {
		TouchpadActivity pad = touchpad();
		View slide = pad.findViewById(R.id.pop_up_bar_button);
		View[] bar = {pad.findViewById(R.id.translate_bar), pad.findViewById(R.id.btn_sleep),
				pad.findViewById(R.id.btn_help_info), pad.findViewById(R.id.btn_back),
				pad.findViewById(R.id.btn_help_word), pad.findViewById(R.id.btn_back_word)};
		for (View v : bar) {
			assertEquals("hidden at start", View.INVISIBLE, v.getVisibility());
		}
		for (int round = 0; round < 2; round++) {
			boolean show = round == 0;
			int pressed = show ? R.drawable.touchpad_slidebutton_changed : R.drawable.touchpad_slidebutton_normal;
			long down = SystemClock.uptimeMillis();
			slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 2, 0));
			assertEquals("pressed image", pressed, drawable(slide, true));
			slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 2, 2, 0));
			// Visibility is checked only after idling, once the release has been handled.
			AndroidHost.idleFor(100);
			for (View v : bar) {
				assertEquals(show ? View.VISIBLE : View.INVISIBLE, v.getVisibility());
			}
			assertEquals("released image", pressed, drawable(slide, true));
			if (show) {
				ControlpadTest.click(pad, R.string.btn_help);
				Intent help = shadowOf(pad).getNextStartedActivity();
				assertEquals(HelpInfoActivity.class.getName(), help.getComponent().getClassName());
				assertEquals(1, help.getExtras().getInt("mode"));
				ControlpadTest.click(pad, R.string.btn_select_device);
				Intent list = shadowOf(pad).getNextStartedActivity();
				assertEquals(DevicesSelectActivity.class.getName(), list.getComponent().getClassName());
				// The default of 0 makes a missing "mode" extra fail here.
				assertEquals(1, list.getIntExtra("mode", 0));
				ControlpadTest.click(pad, R.string.btn_change_mode);
				assertTrue("Change mode goes back to the pad", pad.isFinishing());
			}
		}
	}

	/**
	 * Fails when the box returns null, checks the type, and returns the packet so the caller can
	 * read its payload.
	 */
	private static Packet next(FakeBox box, int type) throws InterruptedException {
		Packet p = box.next();
		assertNotNull("nothing reached the box", p);
		assertEquals(type, p.getType());
		return p;
	}

	@Test
	public void tapSendsTouchesLongPressSendsMoves() throws Exception {
		// try-with-resources closes the box even when an assertion fails.
		try (FakeBox box = new FakeBox("127.0.4.1", "Box", 2)) {
			RemoteControl.setDeviceInfo(new DeviceInfo("Box", "127.0.4.1", DeviceVersion.TPmini_Version_Code_2, 0, 0));
			TouchpadActivity pad = touchpad();
			long down = SystemClock.uptimeMillis();
			touch(pad, down, MotionEvent.ACTION_DOWN, 200);
			touch(pad, down, MotionEvent.ACTION_UP, 200);
			// The action is read from payload bytes 5 to 8: a quick tap gives one 1025 packet with
			// ACTION_DOWN and one with ACTION_UP.
			assertEquals("tap down", MotionEvent.ACTION_DOWN, ByteUtil.bytesToIntRange(next(box, 1025).getData(), 5, 8));
			assertEquals("tap up", MotionEvent.ACTION_UP, ByteUtil.bytesToIntRange(next(box, 1025).getData(), 5, 8));

			down = SystemClock.uptimeMillis();
			touch(pad, down, MotionEvent.ACTION_DOWN, 200);
			// Holding for 600 turns the press into a long press, which sends a 1026 packet instead
			// of a touch.
			AndroidHost.idleFor(600);
			next(box, 1026);
			touch(pad, down, MotionEvent.ACTION_MOVE, 230);
			// The move from x 200 to 230 is sent as a float of exactly 30 in the first four
			// payload bytes.
			assertEquals("moved by", 30f, ByteUtil.bytesToFloat(Arrays.copyOfRange(next(box, 1026).getData(), 0, 4)), 0f);
			touch(pad, down, MotionEvent.ACTION_UP, 230);
			next(box, 1026);
			// A null from box.next() is taken to mean that no further packet arrived, so the long
			// press sent no 1025.
			assertNull("no touch after a long press", box.next());
		}
	}
}
