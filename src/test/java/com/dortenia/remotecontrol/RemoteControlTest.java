/*
 * Checks that RemoteControl puts each command on the wire, with its exact type and payload, to the
 * device most recently set. Two FakeBox listeners sit at loopback addresses. Before any DeviceInfo
 * is set every send returns false. The test then covers stream config, move, touch and text for a
 * version 2 box. It then switches to a version 0 box, whose text goes out under a different type.
 * tearDown clears RemoteControl's static state and closes both boxes.
 */
package com.dortenia.remotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.util.RemoteControl;
import com.jaltatia.remotecontrol.AndroidHost;
import com.jaltatia.remotecontrol.FakeBox;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RemoteControl puts each command on the wire to the chosen box. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
	private FakeBox one;
	private FakeBox two;

	@After
	public void tearDown() {
		AndroidHost.reset();
		one.close();
		two.close();
	}

	@Test
	public void sendsEachCommandToTheChosenBox() throws Exception {
		one = new FakeBox("127.0.1.1", "One", 2);
		two = new FakeBox("127.0.1.2", "Two", 0);
		MotionEvent up = event(MotionEvent.ACTION_UP, 30, 40);
		// No device is set yet, so each send reports false; nothing reaches either box.
		assertFalse(RemoteControl.sendStreamConfig(19, false, false));
		assertFalse(RemoteControl.sendMove(1, 1, 1, 1, 1, 1, false, false));
		assertFalse(RemoteControl.sendTouch(up, false, 0, 0));
		assertFalse(RemoteControl.sendText("x"));

		RemoteControl.setDeviceInfo(new DeviceInfo("One", "127.0.1.1", DeviceVersion.TPmini_Version_Code_2, 0, 0));
		assertTrue(RemoteControl.sendStreamConfig(19, true, false));
		// Same layout as StreamConfig: enabled 1, value 19 as a big-endian int, flag 0, then the
		// last int 0.
		expect(one, 769, 1, 0, 0, 0, 19, 0, 0, 0, 0, 0);
		assertTrue(RemoteControl.sendStreamConfigLevel(224, false, true, 500));
		// Here the flag is 1, and the last int is 500 = 0x01F4, giving bytes 0,0,1,0xF4.
		expect(one, 769, 0, 0, 0, 0, 224, 1, 0, 0, 1, 0xF4);
		assertTrue(RemoteControl.sendMove(1.5f, -2f, 30, 40, 1920, 1080, true, false));
		// Type 1026 carries two floats, four ints and two flag bytes, 26 bytes in all.
		expect(one, 1026, ByteBuffer.allocate(26).putFloat(1.5f).putFloat(-2f).putInt(30).putInt(40)
				.putInt(1920).putInt(1080).put((byte) 1).put((byte) 0).array());
		// A second finger: pointer 0 alone as action 0, then both with the action kept to 9 bits.
		assertTrue(RemoteControl.sendTouchWithFlag(event(0x105, 10, 20, 50, 60), false, 5, 7, true));
		// 0x105 is ACTION_POINTER_DOWN with pointer index 1 in the upper bits, so the first packet
		// carries pointer 0 alone with action 0 (down).
		expect(one, 1025, touch(0, 1, 10, 20));
		expect(one, 1025, touch(0x105, 1, 10, 20, 50, 60));
		assertTrue(RemoteControl.sendTouch(up, false, 5, 7));
		// ACTION_UP is 1. The byte after the offsets is 0 here and 1 for the sendTouchWithFlag
		// call above.
		expect(one, 1025, touch(1, 0, 30, 40));
		assertTrue(RemoteControl.sendText("héllo"));
		// Text goes as UTF-8 bytes, so é takes two bytes; a version 2 box gets type 8194.
		expect(one, 8194, "héllo".getBytes("UTF-8"));

		RemoteControl.setDeviceInfo(new DeviceInfo("Two", "127.0.1.2", DeviceVersion.TPmini_Version_Code_0, 0, 0));
		// releaseAll runs after the switch and before any send; the text must then arrive at the
		// second box.
		RemoteControl.releaseAll();
		assertTrue(RemoteControl.sendText("ok"));
		// For the version 0 box the same text goes out as type 2050.
		expect(two, 2050, "ok".getBytes("UTF-8"));
	}

	/**
	 * Each int is cut to its low byte, so values such as 224 and 0xF4 can be written as plain
	 * numbers.
	 */
	private static void expect(FakeBox box, int type, int... payload) throws InterruptedException {
		byte[] bytes = new byte[payload.length];
		for (int i = 0; i < payload.length; i++) {
			bytes[i] = (byte) payload[i];
		}
		expect(box, type, bytes);
	}

	private static void expect(FakeBox box, int type, byte[] payload) throws InterruptedException {
		Packet p = box.next();
		assertNotNull("nothing arrived at " + box.address, p);
		assertEquals(type, p.getType());
		assertArrayEquals(payload, p.getData());
	}

	/** A touch packet's payload as the box expects it: down, offsets 5/7, version 2. */
	private static byte[] touch(int action, int landscape, float... xy) {
		int n = xy.length / 2;
		ByteBuffer b = ByteBuffer.allocate(19 + 12 * n).put((byte) 1).putInt(n).putInt(action).putInt(5).putInt(7)
				.put((byte) landscape).put((byte) 2);
		for (int i = 0; i < n; i++) {
			b.putInt(i).putFloat(xy[2 * i]).putFloat(xy[2 * i + 1]);
		}
		return b.array();
	}

	/**
	 * Pointer ids run 0 to n-1 in the order of the xy pairs, so they match the ids touch() writes.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
