/*
 * Checks the device store service in several situations. It covers the search when nothing is
 * saved, and how the chosen box is written to and read back from the torrents table. It also
 * covers what happens when a saved box is silent, the table upgrade, and name ordering by
 * DeviceInfoComparator. Some tests start the service, while others only build it, to call save and
 * load directly. tearDown destroys whatever was started, closes the box and resets the host.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {
	private ServiceController<DevicesManagementSevice> service;
	private FakeBox box;

	@Before
	public void setUp() {
		System.setProperty("remotecontrol.discovery.address", "127.0.2.1");
		AndroidHost.wifi(true);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		if (box != null) {
			box.close();
		}
		AndroidHost.reset();
	}

	/**
	 * The service starts this screen from a non-activity context, which Android allows only with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private static void assertRefreshScreenStarted() {
		Intent intent = shadowOf(AndroidHost.app()).getNextStartedActivity();
		assertEquals(RefreshDevicesInTouchpadActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * Opening through the helper is what creates or upgrades the database, which
	 * upgradeRecreatesTorrentsTableEmpty relies on.
	 */
	private static Cursor rows() {
		return new TorrentsDbHelper(AndroidHost.app()).getReadableDatabase().query("torrents", null, null, null, null, null, null);
	}

	@Test
	public void searchesWithoutSavedBoxThenSavesAndSelectsItAgain() throws Exception {
		box = new FakeBox("127.0.2.1", "Living", 2);
		service = AndroidHost.startService();
		// With nothing saved, the service searches, opens the refresh screen and, because one box
		// answers, selects it.
		AndroidHost.settle(1500);
		assertRefreshScreenStarted();
		assertEquals("Living", service.get().getSelectedDevice().getName());
		service.destroy();
		service = null;
		AndroidHost.reset();
		// The row is read after the service is destroyed, so it shows what was persisted, not
		// in-memory state.
		Cursor c = rows();
		assertEquals("the chosen box is the one row", 1, c.getCount());
		c.moveToFirst();
		assertEquals("127.0.2.1", c.getString(c.getColumnIndex("address")));

		service = AndroidHost.startService();
		// The saved box is selected straight after start, before any search has had time to be
		// answered.
		assertEquals("loaded from torrents.db", "127.0.2.1", service.get().getSelectedDevice().getAddress());
		AndroidHost.settle(2000);
		AndroidHost.settle(100);
		assertEquals("Living", service.get().getSelectedDevice().getName());
		assertNull("an answering saved box needs no refresh screen", shadowOf(AndroidHost.app()).getNextStartedActivity());
	}

	@Test
	public void savedBoxThatDoesNotAnswerOpensRefreshScreen() throws Exception {
		DevicesManagementSevice s = Robolectric.buildService(DevicesManagementSevice.class).get();
		// selectedDevice is set by hand and saved, so the next start loads a box whose address has
		// no socket behind it.
		s.selectedDevice = new DeviceInfo("Gone", "127.0.2.3", DeviceVersion.TPmini_Version_Code_2, 5, 0);
		s.saveSelectedDevice(AndroidHost.app());
		service = AndroidHost.startService();
		AndroidHost.settle(2500);
		// After the wait, the silent saved box is dropped and the service falls back to the
		// refresh screen.
		assertNull(service.get().getSelectedDevice());
		assertRefreshScreenStarted();
	}

	@Test
	public void versionsMapThroughTheDatabase() {
		DevicesManagementSevice s = Robolectric.buildService(DevicesManagementSevice.class).get();
		assertNull("empty table", s.loadSavedDevice(AndroidHost.app()));
		// Each version must round-trip with its name, time and icon; each save replaces the single
		// row, as checked after the loop.
		for (DeviceVersion v : DeviceVersion.values()) {
			s.selectedDevice = new DeviceInfo("Box" + v.ordinal(), "127.0.2." + (4 + v.ordinal()), v, 100 + v.ordinal(), 7);
			s.saveSelectedDevice(AndroidHost.app());
			DeviceInfo loaded = s.loadSavedDevice(AndroidHost.app());
			assertEquals(v, loaded.getVersion());
			assertEquals("Box" + v.ordinal(), loaded.getName());
			assertEquals(s.selectedDevice, loaded);
			assertEquals(100 + v.ordinal(), loaded.getTime());
			assertEquals(7, loaded.getIconId());
		}
		assertEquals("at most one row", 1, rows().getCount());
		// A stored protocol_version that matches no version loads as TPmini_Version_Code_2.
		new TorrentsDbHelper(AndroidHost.app()).getWritableDatabase().execSQL("update torrents set protocol_version = 9");
		assertEquals(DeviceVersion.TPmini_Version_Code_2, s.loadSavedDevice(AndroidHost.app()).getVersion());
	}

	@Test
	public void upgradeRecreatesTorrentsTableEmpty() {
		File file = AndroidHost.app().getDatabasePath("torrents.db");
		file.getParentFile().mkdirs();
		// Writes a version-2 database with the old schema before any helper opens it; opening it
		// through the helper must drop that row and add the new columns.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table torrents (_id integer primary key, name text, address text)");
		old.execSQL("insert into torrents (name, address) values ('Old', '127.0.2.6')");
		old.setVersion(2);
		old.close();
		Cursor c = rows();
		assertEquals(0, c.getCount());
		assertTrue("new schema", c.getColumnIndex("device_icon_id") >= 0);
	}

	@Test
	public void comparatorSortsByName() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		// Expected order ignores case (Gamma after beta) and puts both Chinese names after the
		// Latin ones.
		for (String name : Arrays.asList("上海", "beta", "Gamma", "北京", "alpha")) {
			list.add(new DeviceInfo(name, "127.0.2." + list.size(), DeviceVersion.TPmini_Version_Code_2, 0, 0));
		}
		Collections.sort(list, new DeviceInfoComparator());
		List<String> names = new ArrayList<String>();
		for (DeviceInfo d : list) {
			names.add(d.getName());
		}
		assertEquals(Arrays.asList("alpha", "beta", "Gamma", "北京", "上海"), names);
		// Comparison uses the name alone: a different address and a null version still compare
		// equal.
		assertEquals(0, new DeviceInfoComparator().compare(new DeviceInfo("alpha", "127.0.2.9", null, 0, 0), list.get(0)));
	}
}
