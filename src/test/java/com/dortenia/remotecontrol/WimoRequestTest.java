/*
 * Checks that video requests sent by a box come out as WimoChange broadcasts once DeviceInfoStore
 * is bound. The discovery address property points the store's search at a FakeBox. After one
 * real-time settle, the box answers the searcher's address with a full play request and with a
 * short command-2 request. The test then collects the app's recorded WimoChange broadcasts and
 * checks the fields of each.
 */
package com.dortenia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dortenia.remotecontrol.common.impl.DeviceInfoStore;
import com.jaltatia.remotecontrol.AndroidHost;
import com.jaltatia.remotecontrol.FakeBox;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video request from the box becomes the WimoChange broadcast once the store runs. */
@RunWith(RobolectricTestRunner.class)
public class WimoRequestTest {
	private FakeBox box;
	private DeviceInfoStore store;

	@Before
	public void setUp() throws Exception {
		// Set before the store binds, so its search goes to the FakeBox's address.
		System.setProperty("remotecontrol.discovery.address", "127.0.1.3");
		box = new FakeBox("127.0.1.3", "Box", 2);
	}

	@After
	public void tearDown() {
		if (store != null) {
			store.unbind();
		}
		box.close();
		AndroidHost.reset();
	}

	@Test
	public void videoRequestBecomesWimoChangeBroadcast() throws Exception {
		store = DeviceInfoStore.getInstance(AndroidHost.app());
		// Binding starts the search; settle then gives the network threads real time to reach the
		// box and record the searcher's address.
		assertTrue(store.bind());
		AndroidHost.settle(1000);
		assertNotNull("the store's search did not reach the box", box.lastSearcher);
		// Command 1: port 5000, channel 7, protocol 2 (high nibble of 0x25), 1280x720.
		box.sendTo(box.lastSearcher, ByteBuffer.allocate(22).putInt(1281).put((byte) 1).putInt(5000).putInt(7)
				.put((byte) 0x25).putInt(1280).putInt(720).array());
		// Type 0x0501 = 1281 with a one-byte body: command 2 and no port, channel or size.
		box.sendTo(box.lastSearcher, new byte[] {0, 0, 5, 1, 2});
		AndroidHost.settle(1000);

		// The box's search answer (type 258, byte 0 = 2) reached the same listener and must not count.
		List<Bundle> infos = new ArrayList<Bundle>();
		for (Intent i : shadowOf(AndroidHost.app()).getBroadcastIntents()) {
			if ("com.dortenia.remotecontrol.action.WimoChange".equals(i.getAction())) {
				infos.add(i.getBundleExtra("videoInfo"));
			}
		}
		// Exactly the two video requests count, in the order the box sent them.
		assertEquals(2, infos.size());
		Bundle play = infos.get(0);
		assertEquals(1, play.getInt("videoCmd"));
		// The URI is built from the sender's address, port 5000 and channel 7.
		assertEquals("udpwimo2://127.0.1.3:5000:7:1", play.getString("videoUri"));
		assertEquals(1280, play.getInt("videoWidth"));
		assertEquals(720, play.getInt("videoHeight"));
		assertEquals(2, infos.get(1).getInt("videoCmd"));
		// A command-2 request with no port or size yields no URI in the bundle.
		assertFalse(infos.get(1).containsKey("videoUri"));
	}
}
