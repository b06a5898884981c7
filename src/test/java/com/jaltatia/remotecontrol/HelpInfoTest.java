/*
 * Checks the help screen in both orientations: its version text, its two guide buttons and back.
 * One test runs the pad's first launch so that the pad, and then its guide, each save screenshots
 * on losing focus. It then opens help from the pad and checks that the pad guide shows those
 * images. The other test opens help directly in mode 1.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help shows the version and opens the guides; the pad guide shows the screenshots saved on the pad's first launch. */
@RunWith(RobolectricTestRunner.class)
public class HelpInfoTest {

	@After
	public void tearDown() {
		AndroidHost.reset();
	}

	/** Checks the screen of one mode, opens both guides, returns the pad guide. */
	private static FirstGuideControlpad checkHelp(HelpInfoActivity help, int orientation) {
		assertEquals("1.0", ((TextView) help.findViewById(R.id.remote_control_version)).getText().toString());
		assertEquals(orientation, help.getRequestedOrientation());
		ControlpadTest.click(help, R.string.btn_touchpad_guide);
		FirstGuideTouchpad touchGuide = AndroidHost.follow(FirstGuideTouchpad.class);
		// The touch guide gets mode 1, and the pad guide gets comefromid 2, unlike the 1 from the
		// pad's first launch.
		assertEquals(1, touchGuide.comeFromMode);
		ControlpadTest.click(help, R.string.btn_controlpad_guide);
		FirstGuideControlpad padGuide = AndroidHost.follow(FirstGuideControlpad.class);
		assertEquals(2, padGuide.getIntent().getIntExtra("comefromid", 0));
		ControlpadTest.click(help, R.string.btn_back);
		assertTrue(help.isFinishing());
		return padGuide;
	}

	@Test
	public void helpFromPadShowsSavedPadGuide() {
		ControlpadActivity pad = Robolectric.buildActivity(ControlpadActivity.class).setup().get();
		AndroidHost.idleFor(300);
		Intent guideIntent = shadowOf(pad).getNextStartedActivityForResult().intent;
		// Consumes the application-level record of that guide start, so the next start read
		// afterwards is help's.
		shadowOf(AndroidHost.app()).getNextStartedActivity();
		// the guide takes the focus from the pad, later the guide loses it: each saves its screen
		pad.onWindowFocusChanged(false);
		Robolectric.buildActivity(FirstGuideControlpad.class, guideIntent).setup().get().onWindowFocusChanged(false);

		ControlpadTest.click(pad, R.string.btn_help);
		HelpInfoActivity help = AndroidHost.follow(HelpInfoActivity.class);
		// Opened from the pad, help is portrait.
		FirstGuideControlpad saved = checkHelp(help, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		for (int id : new int[] {R.id.help_page_controlpad_top, R.id.help_page_controlpad_below}) {
			// Each image must hold a bitmap; a missing drawable fails with an exception rather
			// than this message.
			assertNotNull("screenshot missing", ((BitmapDrawable) ((ImageView) saved.findViewById(id)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void landscapeHelp() {
		Intent intent = new Intent(AndroidHost.app(), HelpInfoActivity.class).putExtra("mode", 1);
		checkHelp(Robolectric.buildActivity(HelpInfoActivity.class, intent).setup().get(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
