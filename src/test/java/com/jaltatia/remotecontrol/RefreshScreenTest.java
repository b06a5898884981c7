/*
 * Drives the refresh screen that the service opens when nothing is saved. The box starts silent,
 * so the service's own search finds nothing until a test makes it answer or adds a second box.
 * open() starts the service, follows the screen it launched and lets the first search pass; each
 * test then advances 4 s so the screen looks at the store. The tests cover four outcomes. One
 * usable box is selected, and a version-0 box gets a firmware notice. Several boxes open the list
 * in mode 2, and no box asks to retry.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The refresh screen, opened by the service when no box is saved. */
@RunWith(RobolectricTestRunner.class)
public class RefreshScreenTest {
	private FakeBox box;
	private ServiceController<DevicesManagementSevice> service;

	@Before
	public void setUp() throws Exception {
		System.setProperty("remotecontrol.discovery.address", "127.0.3.1");
		AndroidHost.wifi(true);
		// With a null name, the box records searches but sends no answer until setAnswer.
		box = new FakeBox("127.0.3.1", null, 2);
	}

	@After
	public void tearDown() {
		service.destroy();
		box.close();
		AndroidHost.reset();
	}

	/** The service searches and opens the refresh screen, which waits 4 s (looper time) before it looks. */
	private RefreshDevicesInTouchpadActivity open() throws Exception {
		service = AndroidHost.startService();
		AndroidHost.settle(1000);
		RefreshDevicesInTouchpadActivity refresh = AndroidHost.follow(RefreshDevicesInTouchpadActivity.class);
		AndroidHost.settle(500);
		return refresh;
	}

	private static void assertText(Dialog dialog, int view, int text) {
		assertEquals(AndroidHost.app().getString(text), ((TextView) dialog.findViewById(view)).getText().toString());
	}

	@Test
	public void oneBoxIsSelected() throws Exception {
		box.setAnswer("Alpha", 2);
		RefreshDevicesInTouchpadActivity refresh = open();
		AndroidHost.idleFor(4000);
		// Alpha, version 2, ends up selected and the screen finishes.
		assertEquals("127.0.3.1", service.get().getSelectedDevice().getAddress());
		assertTrue(refresh.isFinishing());
	}

	@Test
	public void loneBoxWithoutSelection() throws Exception {
		box.setAnswer("Alpha", 0);
		open();
		AndroidHost.idleFor(4000);
		// The service takes a lone box itself; with its choice cleared the screen decides.
		service.get().setSelectedDevice(null);
		Dialog serviceNotice = ShadowDialog.getLatestDialog();
		// A fresh screen decides while the store holds only the version-0 box.
		RefreshDevicesInTouchpadActivity refresh = Robolectric.buildActivity(RefreshDevicesInTouchpadActivity.class).setup().get();
		AndroidHost.idleFor(4000);
		Dialog notice = ShadowDialog.getLatestDialog();
		// This must be a new dialog, not the one left by the service.
		assertNotSame(serviceNotice, notice);
		assertText(notice, R.id.suggest_info_msg, R.string.please_update_TPmini_firmware);
		assertNull("a version-0 box is not selected", service.get().getSelectedDevice());
		notice.findViewById(R.id.try_again_btn).performClick();
		assertTrue(refresh.isFinishing());

		box.setAnswer("Alpha", 2);
		// Sent unasked to the service's search socket, so the store now holds the box as version
		// 2.
		box.announce(box.lastSearcher);
		AndroidHost.settle(500);
		refresh = Robolectric.buildActivity(RefreshDevicesInTouchpadActivity.class).setup().get();
		AndroidHost.idleFor(4000);
		assertEquals("127.0.3.1", service.get().getSelectedDevice().getAddress());
		assertTrue(refresh.isFinishing());
	}

	@Test
	public void severalBoxesOpenTheList() throws Exception {
		RefreshDevicesInTouchpadActivity refresh = open();
		try (FakeBox other = new FakeBox("127.0.3.2", "Bravo", 2)) {
			box.setAnswer("Alpha", 2);
			// Both boxes answer after the service's search, so the store holds two and none is
			// selected.
			box.announce(box.lastSearcher);
			other.announce(box.lastSearcher);
			AndroidHost.settle(500);
			AndroidHost.idleFor(4000);
			assertTrue(refresh.isFinishing());
			assertNull(service.get().getSelectedDevice());
			AndroidHost.follow(DevicesSelectActivity.class);
			// The list opens in mode 2.
			assertEquals(2, DevicesSelectActivity.getMode());
		}
	}

	@Test
	public void noWifiOrNoBoxAsksToRetry() throws Exception {
		AndroidHost.wifi(false);
		RefreshDevicesInTouchpadActivity refresh = open();
		AndroidHost.idleFor(4000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertText(dialog, R.id.suggest_info_title, R.string.cannot_find_devices_connect_wifi_retry);
		assertText(dialog, R.id.cancel_btn, R.string.cancel);
		assertText(dialog, R.id.try_again_btn, R.string.try_again);
		AndroidHost.wifi(true);
		dialog.findViewById(R.id.try_again_btn).performClick();
		// The retry waits 4 s: at 3900 ms the dialog is still hidden, and at 4000 ms it shows
		// again.
		AndroidHost.idleFor(3900);
		assertFalse(dialog.isShowing());
		AndroidHost.idleFor(100);
		assertTrue("Try again looks again after 4 s", dialog.isShowing());
		assertText(dialog, R.id.suggest_info_title, R.string.cannot_find_devices_makesure_in_one_network);
		// Cancel dismisses the dialog and finishes the screen.
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(refresh.isFinishing());
	}
}
