/*
 * Tests the text-input flow under Robolectric: a broadcast carrying a "content" extra should start
 * InputTextActivity with that text already filled in, and pressing send should deliver packets to
 * a FakeBox. The expect helper takes the box's next packet and checks its type, then either its
 * UTF-8 text or bytes 1 to 4 of its payload. tearDown destroys the screen, closes the box and then
 * resets AndroidHost, so a test sets either field to null once it has released it itself.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.util.RemoteControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	private FakeBox box;
	private ActivityController<InputTextActivity> screen;

	@After
	public void tearDown() {
		if (screen != null) {
			screen.destroy();
		}
		if (box != null) {
			box.close();
		}
		AndroidHost.reset();
	}

	/**
	 * After sending, this calls AndroidHost.idleFor(10) so that the checks which follow can see
	 * whatever activity the broadcast started.
	 */
	private static void broadcast(String content) {
		AndroidHost.app().sendBroadcast(new Intent("com.dortenia.remotecontrol.action.InputText").putExtra("content", content));
		AndroidHost.idleFor(10);
	}

	/**
	 * Clicks child index 1 of the edit text's parent as the send button, so this breaks if that
	 * layout reorders its children.
	 */
	private void send(String text) {
		EditText edit = screen.get().findViewById(R.id.input_edit_text);
		edit.setText(text);
		((ViewGroup) edit.getParent()).getChildAt(1).performClick();
	}

	/**
	 * The value is ignored when text is given. Otherwise it is matched as four big-endian bytes,
	 * so 66 expects {0, 0, 0, 66}, and only the low byte of the value can be expressed.
	 */
	private void expect(int type, int value, String text) throws InterruptedException {
		Packet p = box.next();
		assertEquals(type, p.getType());
		if (text != null) {
			assertEquals(text, new String(p.getData(), StandardCharsets.UTF_8));
		} else {
			// copyOfRange's end index is exclusive, so this compares bytes 1 to 4 and skips byte
			// 0.
			assertArrayEquals(new byte[] { 0, 0, 0, (byte) value }, Arrays.copyOfRange(p.getData(), 1, 5));
		}
	}

	/** The broadcast opens the prefilled screen once; Send puts the text, then Enter unless empty. */
	@Test
	public void broadcastOpensPrefilledScreenAndSendPutsTextThenEnter() throws Exception {
		box = new FakeBox("127.0.5.1", "Box", 2);
		RemoteControl.setDeviceInfo(new DeviceInfo("Box", "127.0.5.1", DeviceVersion.TPmini_Version_Code_2, 0, 0));
		broadcast("héllo");
		Intent started = shadowOf(AndroidHost.app()).getNextStartedActivity();
		assertEquals(InputTextActivity.class.getName(), started.getComponent().getClassName());
		// Built from the intent that was actually started, so the activity receives the
		// broadcast's extras.
		screen = Robolectric.buildActivity(InputTextActivity.class, started).setup();
		EditText edit = screen.get().findViewById(R.id.input_edit_text);
		assertEquals("héllo", edit.getText().toString());
		// "héllo" is 5 chars long (é counts as one), so the cursor sits at the end of the
		// prefilled text.
		assertEquals(5, edit.getSelectionStart());
		broadcast("other");
		assertNull("a second screen while one is open", shadowOf(AndroidHost.app()).getNextStartedActivity());

		send("héllo");
		expect(8194, 0, "héllo");
		expect(769, 66, null);
		// An empty send puts an empty text packet and no 769 packet, so the next 769 belongs to
		// "x".
		send("");
		send("x");
		expect(8194, 0, "");
		expect(8194, 0, "x");
		expect(769, 66, null);

		// Version 0 and 1 boxes take type 2050.
		box.close();
		RemoteControl.releaseAll();
		box = new FakeBox("127.0.5.2", "Old", 1);
		RemoteControl.setDeviceInfo(new DeviceInfo("Old", "127.0.5.2", DeviceVersion.TPmini_Version_Code_1, 0, 0));
		send("ok");
		expect(2050, 0, "ok");
		expect(769, 66, null);

		screen.destroy();
		// Cleared so that tearDown does not destroy the same screen a second time.
		screen = null;
		broadcast("again");
		assertEquals(InputTextActivity.class.getName(),
				shadowOf(AndroidHost.app()).getNextStartedActivity().getComponent().getClassName());
	}
}
