/*
 * Starts the device service against FakeBox listeners on 127.0.2.x and checks how its selection
 * follows box answers. The tests cover a box that renames or changes version, and a box that goes,
 * which gives a warning dialog and then the refresh screen 2 s later, with a Wi-Fi message when
 * Wi-Fi is off. They also cover a version 0 box's firmware notice, a second box that leaves the
 * selection alone, and the service's own listener updating the chosen DeviceInfo in place. setUp
 * points discovery at the first box and turns Wi-Fi on before any service starts.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {
	private ServiceController<DevicesManagementSevice> service;
	private FakeBox box;
	private FakeBox other;

	@Before
	public void setUp() {
		System.setProperty("remotecontrol.discovery.address", "127.0.2.7");
		AndroidHost.wifi(true);
	}

	@After
	public void tearDown() {
		// service and box are set by chosen, which every test calls first; other exists only in
		// one test.
		service.destroy();
		box.close();
		if (other != null) {
			other.close();
		}
		AndroidHost.reset();
	}

	/** The service with box answering and chosen; the refresh screen it opened is consumed. */
	private DevicesManagementSevice chosen(String name, int version) throws Exception {
		box = new FakeBox("127.0.2.7", name, version);
		service = AndroidHost.startService();
		AndroidHost.settle(1500);
		// Consumes the refresh screen the service opened, so later checks see only new activities.
		shadowOf(AndroidHost.app()).getNextStartedActivity();
		assertEquals(name, service.get().getSelectedDevice().getName());
		return service.get();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Box gone: warning dialog with that text, then 2 s later the refresh screen. */
	private void goneWarnsThenRefreshes(DevicesManagementSevice s, int message) throws Exception {
		// The box stops answering, which the service must treat as the box being gone.
		box.setAnswer(null, 0);
		s.getDeviceManager().searchDevices(true);
		AndroidHost.settle(2500);
		assertNull(s.getSelectedDevice());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(AndroidHost.app().getString(message), text(warning, R.id.suggest_info_title));
		// While the warning shows, no screen has opened yet; advancing the clock 2 s then opens
		// the refresh screen.
		assertNull(shadowOf(AndroidHost.app()).getNextStartedActivity());
		AndroidHost.idleFor(2000);
		assertEquals(RefreshDevicesInTouchpadActivity.class.getName(),
				shadowOf(AndroidHost.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectionFollowsBoxAddedUpdatedAndGone() throws Exception {
		DevicesManagementSevice s = chosen("Living", 2);
		assertNull("no firmware notice for version 2", ShadowDialog.getLatestDialog());
		// Same address, new name and version: the next search must update the selection, not drop
		// it.
		box.setAnswer("Kitchen", 1);
		s.getDeviceManager().searchDevices(false);
		AndroidHost.settle(1000);
		assertEquals("Kitchen", s.getSelectedDevice().getName());
		assertEquals(DeviceVersion.TPmini_Version_Code_1, s.getSelectedDevice().getVersion());
		goneWarnsThenRefreshes(s, R.string.cannot_find_devices_makesure_in_one_network);
	}

	@Test
	public void goneWithWifiOffAsksForWifi() throws Exception {
		DevicesManagementSevice s = chosen("Living", 2);
		AndroidHost.wifi(false);
		goneWarnsThenRefreshes(s, R.string.please_connect_wifi);
	}

	@Test
	public void versionZeroBoxGetsFirmwareNotice() throws Exception {
		chosen("Old", 0);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals(AndroidHost.app().getString(R.string.please_update_TPmini_firmware), text(notice, R.id.suggest_info_msg));
	}

	@Test
	public void secondBoxNeitherTakesNorClearsSelection() throws Exception {
		DevicesManagementSevice s = chosen("Living", 2);
		DeviceInfo first = s.getSelectedDevice();
		other = new FakeBox("127.0.2.8", "Bedroom", 2);
		// Sends the second box's answer straight to the searcher's address, so the service learns
		// of it without a search.
		other.announce(box.lastSearcher);
		AndroidHost.settle(500);
		assertEquals(2, s.getDeviceManager().getDevices().size());
		assertEquals(first, s.getSelectedDevice());
		other.setAnswer(null, 0);
		s.getDeviceManager().searchDevices(true);
		AndroidHost.settle(2500);
		// Only the second box is dropped; the chosen one still answers, so there is no warning.
		assertEquals(1, s.getDeviceManager().getDevices().size());
		assertEquals(first, s.getSelectedDevice());
		assertNull("no warning while a box is left", ShadowDialog.getLatestDialog());
	}

	@Test
	public void ownListenerRenamesChosenBoxInPlace() throws Exception {
		DevicesManagementSevice s = chosen("Living", 2);
		DeviceInfo chosen = s.getSelectedDevice();
		// A different address leaves the chosen box untouched.
		s.deviceListener.onDeviceChanged(new DeviceInfo("Den", "127.0.2.9", DeviceVersion.TPmini_Version_Code_2, 1, 0));
		assertEquals("Living", chosen.getName());
		// Same address as the chosen box: the same object is renamed and takes the new time, 42.
		s.deviceListener.onDeviceChanged(new DeviceInfo("Hall", "127.0.2.7", DeviceVersion.TPmini_Version_Code_2, 42, 0));
		assertSame(chosen, s.getSelectedDevice());
		assertEquals("Hall", chosen.getName());
		assertEquals(42, chosen.getTime());
	}
}
