/*
 * Drives the device list screen against a running store service and two boxes listening on
 * loopback sockets. It checks the sort order, the highlighted chosen row, selection, and how
 * searches, the refresh button and a pull repopulate the rows. Each test first calls start(),
 * which lets the service find the box at the discovery address, then open() with a mode extra.
 * tearDown destroys the service and closes both boxes, so their sockets are free for the next
 * test.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** DevicesSelectActivity over the service's store: the list and how it follows box events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private FakeBox box;
	private FakeBox other;
	private ServiceController<DevicesManagementSevice> service;

	@Before
	public void setUp() throws Exception {
		// The property matches the first box's bind address, so the service's own search reaches
		// that box and never the second one.
		System.setProperty("remotecontrol.discovery.address", "127.0.3.1");
		// Wi-Fi reported on, so the screen takes the no-box path rather than the no-Wi-Fi one
		// unless a test turns it off.
		AndroidHost.wifi(true);
		box = new FakeBox("127.0.3.1", "Zulu", 2);
		// The versions matter: picking the version-0 box still selects it but also shows the
		// firmware update notice.
		other = new FakeBox("127.0.3.2", "Alpha", 0);
	}

	@After
	public void tearDown() {
		// Every test here calls start(), so service is never null at this point.
		service.destroy();
		box.close();
		other.close();
		AndroidHost.reset();
	}

	/** The service finds (and, alone, selects) the box at the discovery address. */
	private void start() throws Exception {
		service = AndroidHost.startService();
		AndroidHost.settle(1000);
		AndroidHost.settle(300);
	}

	/**
	 * The mode comes only from the intent extra; mode 1 gives a landscape screen, as
	 * followsBoxesAddedAndUpdated checks, and mode 2 is used elsewhere.
	 */
	private DevicesSelectActivity open(int mode) throws Exception {
		DevicesSelectActivity list = Robolectric.buildActivity(DevicesSelectActivity.class,
				new Intent().putExtra("mode", mode)).setup().get();
		AndroidHost.settle(100);
		return list;
	}

	/**
	 * findViewsWithText matches any view under rootLayout whose text contains the resource string,
	 * ignoring case; the first match is clicked, and an empty result throws
	 * IndexOutOfBoundsException.
	 */
	private static void press(DevicesSelectActivity list, int text) {
		ArrayList<View> found = new ArrayList<View>();
		list.rootLayout.findViewsWithText(found, list.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void sortsMarksTheChosenAndSelects() throws Exception {
		start();
		// The second box is never searched, so it sends its answer unasked to the socket that
		// searched the first box, and the store learns it that way.
		other.announce(box.lastSearcher);
		AndroidHost.settle(500);
		DevicesSelectActivity list = open(2);
		ListView rows = list.findViewById(R.id.lottery_list);
		shadowOf(rows).populateItems();
		// Rows sort by name, so Alpha comes first although Zulu was found first.
		assertEquals("Alpha", text(rows.getChildAt(0).findViewById(R.id.device_name)));
		assertEquals("Zulu", text(rows.getChildAt(1).findViewById(R.id.device_name)));
		// Zulu, selected alone during start(), gets the shamrock background, while the others stay
		// transparent.
		assertEquals(list.getColor(R.color.transparence), ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
		assertEquals(list.getColor(R.color.half_transparent_shamrock), ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());
		// Clicking the version-0 row selects it and finishes the list, and a dialog carries the
		// firmware notice.
		shadowOf(rows).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals("127.0.3.2", service.get().getSelectedDevice().getAddress());
		assertEquals(list.getString(R.string.please_update_TPmini_firmware),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.suggest_info_msg)));
	}

	@Test
	public void refreshButtonAndPullSearchAgain() throws Exception {
		start();
		DevicesSelectActivity list = open(2);
		// Only the first box is known, so there is one row.
		assertEquals(1, list.adapter.getCount());
		// A refresh empties the rows at once and shows the searching text until answers arrive.
		press(list, R.string.btn_refresh);
		assertEquals(0, list.adapter.getCount());
		assertEquals(list.getString(R.string.searching_devices), text(list.emptyText));
		AndroidHost.settle(500);
		assertEquals("the box answered the new search", 1, list.adapter.getCount());
		press(list, R.string.btn_refresh);
		// While a search runs, a second refresh is ignored, so the row already found stays.
		assertEquals("no second search while searching", 1, list.adapter.getCount());
		// Once the search window ends with a row present, the empty text hides.
		AndroidHost.idleFor(4000);
		assertEquals(View.GONE, list.emptyText.getVisibility());

		View pull = list.findViewById(R.id.refresh_root);
		// A 300-pixel downward drag on the pull view searches like the button does: the rows clear
		// and a refresh message is queued on timeoutHandler.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 310, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 310, 0));
		assertEquals(0, list.adapter.getCount());
		assertTrue(list.timeoutHandler.hasMessages(list.refreshMessage));
		AndroidHost.settle(500);
		assertEquals("the box answered the pull's search", 1, list.adapter.getCount());
	}

	@Test
	public void warnsWithoutWifiOrBoxAndTriesAgain() throws Exception {
		// Silent box and no Wi-Fi, so the search finds nothing.
		box.setAnswer(null, 0);
		AndroidHost.wifi(false);
		start();
		DevicesSelectActivity list = open(2);
		assertEquals(list.getString(R.string.searching_devices), text(list.emptyText));
		AndroidHost.idleFor(4000);
		// At the end of the 4 s search, the empty text switches to the try-again message and a
		// dialog asks for Wi-Fi.
		assertEquals(View.VISIBLE, list.emptyText.getVisibility());
		assertEquals(list.getString(R.string.cannot_find_devices_please_try_again), text(list.emptyText));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(R.id.suggest_info_title);
		assertEquals(list.getString(R.string.cannot_find_devices_connect_wifi_retry), text(title));
		AndroidHost.wifi(true);
		// With Wi-Fi on but still no answer, Try again searches again and keeps the dialog
		// showing, now titled with the same-network hint.
		dialog.findViewById(R.id.try_again_btn).performClick();
		AndroidHost.idleFor(4000);
		assertTrue(dialog.isShowing());
		assertEquals(list.getString(R.string.cannot_find_devices_makesure_in_one_network), text(title));

		// Once the box answers, Try again fills the list and hides the empty text.
		box.setAnswer("Zulu", 2);
		dialog.findViewById(R.id.try_again_btn).performClick();
		AndroidHost.settle(500);
		assertEquals(1, list.adapter.getCount());
		assertEquals(View.GONE, list.emptyText.getVisibility());
		// Lets this search end, because a refresh during a running search would be ignored.
		AndroidHost.idleFor(4000);

		// The last box gone: the same warning and the empty text again.
		box.setAnswer(null, 0);
		press(list, R.string.btn_refresh);
		AndroidHost.settle(2000);
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, list.emptyText.getVisibility());
		assertEquals(list.getString(R.string.cannot_find_devices_please_try_again), text(list.emptyText));
		press(list, R.string.btn_back);
		assertTrue(list.isFinishing());
	}

	@Test
	public void followsBoxesAddedAndUpdated() throws Exception {
		start();
		DevicesSelectActivity list = open(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, list.getRequestedOrientation());
		press(list, R.string.btn_refresh);
		AndroidHost.settle(500);
		// Both boxes answer the service's socket unasked, the first one under a new name.
		other.announce(box.lastSearcher);
		box.setAnswer("Yankee", 2);
		box.announce(box.lastSearcher);
		AndroidHost.settle(500);
		// The renamed box keeps a single row, now under its new name.
		assertEquals(2, list.adapter.getCount());
		assertEquals("Yankee", list.adapter.getDevice(0).getName());
		assertEquals("Alpha", list.adapter.getDevice(1).getName());
		ListView rows = list.findViewById(R.id.lottery_list);
		shadowOf(rows).populateItems();
		// Row 1 is Alpha, the box that was not chosen at start.
		shadowOf(rows).performItemClick(1);
		assertTrue(list.isFinishing());
		assertEquals("127.0.3.2", service.get().getSelectedDevice().getAddress());
	}
}
