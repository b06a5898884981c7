/*
 * Runs the splash three times in order within one test: only the first run opens the first-run
 * guide, after 2 s. A splash destroyed early opens nothing, and the third run, paused and resumed,
 * opens the pad once, 2 s after resuming.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash opens the first-run guide once, the control pad afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void tearDown() {
		AndroidHost.reset();
	}

	private static String next() {
		Intent intent = shadowOf(AndroidHost.app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void splashOpensGuideFirstThenPad() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AndroidHost.idleFor(1900);
		// 1900 ms falls just short of the 2 s delay.
		assertNull("opened before the 2 s splash", next());
		AndroidHost.idleFor(200);
		assertEquals(FirstGuide.class.getName(), next());
		assertTrue(logo.isFinishing());

		// a splash left before its 2 s opens nothing
		Robolectric.buildActivity(LogoActivity.class).setup().pause().stop().destroy();
		AndroidHost.idleFor(3000);
		assertNull(next());

		// left and come back to within 2 s: one launch, 2 s after the return
		ActivityController<LogoActivity> again = Robolectric.buildActivity(LogoActivity.class).setup();
		AndroidHost.idleFor(1000);
		// Pausing drops the pending launch and resuming starts the 2 s count again, so 1900 ms
		// after resume still shows nothing.
		again.pause().resume();
		AndroidHost.idleFor(1900);
		assertNull(next());
		AndroidHost.idleFor(200);
		assertEquals(ControlpadActivity.class.getName(), next());
		// Only one launch may be recorded for the resumed splash.
		assertNull("launched twice", next());
	}
}
