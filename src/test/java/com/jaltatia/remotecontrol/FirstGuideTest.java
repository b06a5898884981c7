/*
 * Exercises the four-page first-run guide and the guide shown over the pad. The pager is driven
 * with synthetic swipes, and each step checks that only the current page's indicator is selected
 * and that all four hide on the last page. The last page's enter button opens the control pad. The
 * pad tests check that on a first launch the pad binds the service only after its guide returns a
 * result, and that the guide's picture lines up with the pad. They also check that a later launch,
 * or a pad closed early, shows no guide.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** The first-run guide and the guide over the pad on its first launch. */
@RunWith(RobolectricTestRunner.class)
public class FirstGuideTest {
	private ServiceController<DevicesManagementSevice> service;

	@Before
	public void setUp() {
		// No box is bound in these tests; only the service object is checked.
		System.setProperty("remotecontrol.discovery.address", "127.0.4.9");
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		AndroidHost.reset();
	}

	/** A finger swipe across the pager, from x to x. */
	private static void swipe(View pager, float from, float to) {
		// All events share the down time t; eight 20 ms moves spread the drag evenly, so 300 to 20
		// moves −35 px per step.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, 200, 0));
		// Advances looper time so the page change has landed before indicators are checked.
		AndroidHost.idleFor(1000);
	}

	private static void assertIndicator(FirstGuide guide, int page, int visibility) {
		for (int i = 0; i < 4; i++) {
			assertEquals("indicator " + i + " on page " + page, i == page, guide.guideIndicators[i].isSelected());
			assertEquals(visibility, guide.guideIndicators[i].getVisibility());
		}
	}

	@Test
	public void indicatorFollowsPagesAndStartOpensPad() {
		FirstGuide guide = Robolectric.buildActivity(FirstGuide.class).setup().get();
		View pager = guide.findViewById(R.id.pager);
		assertIndicator(guide, 0, View.VISIBLE);
		swipe(pager, 300, 20);
		assertIndicator(guide, 1, View.VISIBLE);
		swipe(pager, 300, 20);
		assertIndicator(guide, 2, View.VISIBLE);
		swipe(pager, 300, 20);
		// On the last page, every indicator is GONE.
		assertIndicator(guide, 3, View.GONE);
		swipe(pager, 20, 300);
		assertIndicator(guide, 2, View.VISIBLE);

		guide.guidePages[3].findViewById(R.id.enter).performClick();
		assertEquals(ControlpadActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void padGuideOnFirstLaunchThenPadBinds() {
		service = AndroidHost.startService();
		ControlpadActivity pad = Robolectric.buildActivity(ControlpadActivity.class).setup().get();
		// No connection yet, because the pad holds off binding while its guide is pending.
		assertTrue("bound before the guide closed", shadowOf(AndroidHost.app()).getBoundServiceConnections().isEmpty());
		// After 300 ms of looper time, the pad has started its guide for a result with comefromid
		// 1.
		AndroidHost.idleFor(300);
		ShadowActivity.IntentForResult started = shadowOf(pad).getNextStartedActivityForResult();
		assertEquals(FirstGuideControlpad.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("comefromid", 0));

		FirstGuideControlpad guide = Robolectric.buildActivity(FirstGuideControlpad.class, started.intent).setup().get();
		int[] wheel = new int[2], picture = new int[2];
		pad.findViewById(R.id.common_panel_0).getLocationOnScreen(wheel);
		guide.findViewById(R.id.middle_panel).getLocationOnScreen(picture);
		// The vertical positions must agree within one pixel.
		assertEquals("the guide's wheel lies off the pad's", wheel[1], picture[1], 1);
		long t = SystemClock.uptimeMillis();
		guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
		// Passes the guide's RESULT_OK back to the pad, which is what lets it bind.
		shadowOf(pad).receiveResult(started.intent, shadowOf(guide).getResultCode(), new Intent());
		AndroidHost.idleFor(100);
		assertSame("pad did not bind the service", service.get(), pad.devicesService);

		// a later launch binds at once and shows no guide
		pad = Robolectric.buildActivity(ControlpadActivity.class).setup().get();
		AndroidHost.idleFor(300);
		assertNotNull(pad.devicesService);
		// Drains every start-for-result; none may be the pad guide.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(pad).getNextStartedActivityForResult()) != null; ) {
			assertNotEquals(FirstGuideControlpad.class.getName(), i.intent.getComponent().getClassName());
		}
	}

	@Test
	public void padClosedBeforeItsGuideShowsNone() {
		// Destroyed right after setup, before the 300 ms delay passes, so no guide may start.
		ControlpadActivity pad = Robolectric.buildActivity(ControlpadActivity.class).setup().destroy().get();
		AndroidHost.idleFor(300);
		assertNull(shadowOf(pad).getNextStartedActivityForResult());
	}
}
