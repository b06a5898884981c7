package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.util.ByteUtil;
import com.dortenia.remotecontrol.util.RemoteControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The control pad's buttons, Back key and wheel. The pad is on its first launch, so it binds nothing. */
@RunWith(RobolectricTestRunner.class)
public class ControlpadTest {

	@After
	public void tearDown() {
		AndroidHost.reset();
	}

	private static ControlpadActivity pad() {
		return Robolectric.buildActivity(ControlpadActivity.class).setup().get();
	}

	private static void chooseBox() {
		// Set directly through RemoteControl; the pad binds nothing on its first launch.
		RemoteControl.setDeviceInfo(new DeviceInfo("Box", "127.0.4.1", DeviceVersion.TPmini_Version_Code_2, 0, 0));
	}

	/** Clicks the view labelled so (text or content description), as a user would: it must lie whole inside the window. */
	static void click(android.app.Activity screen, int label) {
		String text = screen.getString(label);
		View window = screen.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		// Searches text and content descriptions, as some buttons carry only a description.
		window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View v : found) {
			// findViewsWithText also matches substrings, ignoring case, so only an exact label
			// counts.
			if (text.contentEquals(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription())) {
				int[] at = new int[2];
				v.getLocationInWindow(at);
				// The view needs a nonzero size and must lie whole inside the decor view's bounds,
				// so clipped or off-screen buttons fail.
				assertTrue(text + " lies outside the window", v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
						&& at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
				// performClick returns true only when a click listener handled the click.
				assertTrue(text + " has no handler", v.performClick());
				return;
			}
		}
		fail("no button " + text);
	}

	private static Packet next(FakeBox box, String what, int type) throws InterruptedException {
		Packet p = box.next();
		assertNotNull(what + " did not reach the box", p);
		assertEquals(what, type, p.getType());
		return p;
	}

	/**
	 * The move's x is the first float of the body: +1 for page left, -1 for page right.
	 */
	private static float moveX(Packet p) {
		return ByteUtil.bytesToFloat(Arrays.copyOfRange(p.getData(), 0, 4));
	}

	@Test
	public void keysReachChosenBox() throws Exception {
		try (FakeBox box = new FakeBox("127.0.4.1", "Box", 2)) {
			chooseBox();
			ControlpadActivity pad = pad();
			int[] labels = {R.string.btn_up, R.string.btn_down, R.string.btn_left, R.string.btn_right, R.string.OK,
					R.string.btn_home, R.string.btn_back, R.string.btn_menu, R.string.btn_sleep};
			// Android key codes for, in order: DPAD up, down, left, right, center, HOME, BACK,
			// MENU and POWER.
			int[] codes = {19, 20, 21, 22, 23, 3, 4, 82, 26};
			for (int i = 0; i < labels.length; i++) {
				click(pad, labels[i]);
				String what = pad.getString(labels[i]);
				// The key code is the int at bytes 1 to 4, after the enabled byte of the type 769
				// body.
				assertEquals(what, codes[i], ByteUtil.bytesToIntRange(next(box, what, 769).getData(), 1, 4));
			}
			click(pad, R.string.btn_page_left);
			assertEquals(1f, moveX(next(box, "Page left", 1026)), 0f);
			click(pad, R.string.btn_page_right);
			assertEquals(-1f, moveX(next(box, "Page right", 1026)), 0f);
		}
	}

	@Test
	public void withoutBoxWarnsAndOpensScreens() {
		// No device is chosen in this test.
		ControlpadActivity pad = pad();
		String choose = pad.getString(R.string.choose_device);
		click(pad, R.string.btn_up);
		assertEquals(choose, ShadowToast.getTextOfLatestToast());
		// Clears the toast, so the next check proves page left raised its own.
		ShadowToast.reset();
		click(pad, R.string.btn_page_left);
		assertEquals(choose, ShadowToast.getTextOfLatestToast());

		click(pad, R.string.btn_touchpad_mode);
		assertEquals(TouchpadActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
		click(pad, R.string.btn_devices);
		Intent list = shadowOf(pad).getNextStartedActivity();
		assertEquals(DevicesSelectActivity.class.getName(), list.getComponent().getClassName());
		// The device list is opened with mode 2.
		assertEquals(2, list.getIntExtra("mode", 0));
	}

	@Test
	public void backKeyAsksBeforeExit() {
		ControlpadActivity pad = pad();
		// Down and up together must leave the pad open and show the exit dialog.
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		SuggestInfoDialog dialog = (SuggestInfoDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse("Back closed the pad without asking", pad.isFinishing());
		assertEquals(pad.getString(R.string.are_you_sure_to_exit_the_program),
				((TextView) dialog.findViewById(R.id.suggest_info_title)).getText().toString());
		assertEquals(pad.getString(R.string.cancel), ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(pad.isFinishing());

		// This time the key down alone must bring up the dialog.
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = (SuggestInfoDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(pad.getString(R.string.confirm), ((TextView) dialog.findViewById(R.id.try_again_btn)).getText().toString());
		dialog.findViewById(R.id.try_again_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(pad.isFinishing());
	}

	/** One finger around the panel's centre through these angles (degrees, side -1 above, 1 below), clear of its keys. */
	private static void circle(View panel, int side, int... degrees) {
		float c = panel.getWidth() / 2f;
		float r = c * 0.8f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= degrees.length; i++) {
			double a = Math.toRadians(degrees[Math.min(i, degrees.length - 1)]);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == degrees.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action,
					(float) (c + r * Math.cos(a)), (float) (c + side * r * Math.sin(a)), 0));
		}
	}

	@Test
	public void wheelSendsVolumeAboveAndZoomBelow() throws Exception {
		ControlpadActivity pad = pad();
		View panel = pad.findViewById(R.id.common_panel_0);
		// Without a box the wheel only raises the choose_device toast.
		circle(panel, -1, 150, 125, 120);
		assertEquals(pad.getString(R.string.choose_device), ShadowToast.getTextOfLatestToast());

		try (FakeBox box = new FakeBox("127.0.4.1", "Box", 2)) {
			chooseBox();
			// the first step past the touch slop only takes hold; then each turn of more than 15 degrees sends
			circle(panel, -1, 150, 125, 120, 150);
			// Moving from 150 to 120 degrees above the centre moves the finger rightward and sends
			// VOLUME_UP (24). Turning back to 150 sends VOLUME_DOWN (25).
			assertEquals(24, ByteUtil.bytesToIntRange(next(box, "volume up", 769).getData(), 1, 4));
			assertEquals(25, ByteUtil.bytesToIntRange(next(box, "volume down", 769).getData(), 1, 4));
			circle(panel, 1, 30, 55, 60, 30);
			// Below the centre, 30 to 60 degrees sends ZOOM_OUT (169), and back to 30 sends
			// ZOOM_IN (168).
			assertEquals(169, ByteUtil.bytesToIntRange(next(box, "zoom out", 769).getData(), 1, 4));
			assertEquals(168, ByteUtil.bytesToIntRange(next(box, "zoom in", 769).getData(), 1, 4));
		}
	}
}
