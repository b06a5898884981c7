/*
 * Tests the update check in HelpInfoActivity, opened in mode 2, against a local HttpServer that
 * serves /version.htm, with the server's URL passed through the remotecontrol.update.url system
 * property. The handler waits on the hold latch and then replies with the current document, which
 * lets a test keep a fetch open. Each test presses check, waits in result(), and inspects the
 * latest ShadowDialog. tearDown counts the latch down before stopping the server, so no handler
 * thread stays blocked.
 */
package com.jaltatia.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private static final String APK = "http://127.0.5.4/RemoteControl.apk";
	private HttpServer server;
	/**
	 * Volatile because the server's handler thread reads these while the test thread writes them.
	 */
	private volatile String document;
	/**
	 * A count of 0 makes await return at once; cancelStopsTheCheck swaps in a latch with a count
	 * of 1.
	 */
	private volatile CountDownLatch hold = new CountDownLatch(0);
	private String url;
	private HelpInfoActivity help;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.5.4", 0), 0);
		server.createContext("/version.htm", exchange -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag, and the handler still sends the document.
				Thread.currentThread().interrupt();
			}
			byte[] body = document.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "http://127.0.5.4:" + server.getAddress().getPort() + "/version.htm";
		System.setProperty("remotecontrol.update.url", url);
		help = Robolectric.buildActivity(HelpInfoActivity.class, new Intent().putExtra("mode", 2)).setup().get();
	}

	@After
	public void tearDown() {
		hold.countDown();
		server.stop(0);
		System.clearProperty("remotecontrol.update.url");
		AndroidHost.reset();
	}

	/** The manifest's version code is 1. */
	private void serve(int versionCode) {
		// serve(2) offers a newer version, while serve(1) matches the installed one and should
		// give the no-new-version message.
		document = "<version><version_code>" + versionCode + "</version_code><version_name>1.1</version_name>"
				+ "<release_note>Fixes</release_note><apk_download_url>" + APK + "</apk_download_url></version>";
	}

	/** Presses Check new version and returns the checking dialog. */
	private Dialog check() {
		help.onButtonClickCheckNewVersion(null);
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		return checking;
	}

	private static Dialog result() throws InterruptedException {
		// Returns whichever dialog is latest after waiting, which is still the checking dialog if
		// no result dialog was shown.
		AndroidHost.settle(1000);
		AndroidHost.idleFor(600);
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	/** Newer (update dialog: Download, Cancel), not newer, unreachable. */
	@Test
	public void checkShowsUpdateOrMessage() throws Exception {
		serve(2);
		Dialog checking = check();
		Dialog update = result();
		assertFalse(checking.isShowing());
		assertTrue(update.isShowing());
		// Download closes the dialog and starts an ACTION_VIEW intent for the APK URL.
		update.findViewById(R.id.btn_update).performClick();
		assertFalse(update.isShowing());
		Intent view = shadowOf(AndroidHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(APK, view.getDataString());
		check();
		update = result();
		update.findViewById(R.id.btn_cancel).performClick();
		assertFalse(update.isShowing());

		serve(1);
		check();
		Dialog latest = result();
		assertEquals(help.getString(R.string.str_ota_no_new_version), message(latest));
		// The no-new-version dialog closes by itself within the 2000 idled here.
		AndroidHost.idleFor(2000);
		assertFalse(latest.isShowing());

		// With the server stopped, the fetch fails and the failure message is shown.
		server.stop(0);
		check();
		assertEquals(help.getString(R.string.str_ota_detect_failed), message(result()));
	}

	/** A document laid out over lines, as servers often write it, is read like a one-line one. */
	@Test
	public void indentedDocumentIsRead() throws Exception {
		serve(1);
		// Turns "<version><version_code>" into "<version>\n  <version_code>", and likewise at
		// every other tag boundary.
		document = document.replace("><", ">\n  <");
		check();
		assertEquals(help.getString(R.string.str_ota_no_new_version), message(result()));
	}

	/** The checking dialog's Cancel stops the check while it fetches. */
	@Test
	public void cancelStopsTheCheck() throws Exception {
		serve(2);
		hold = new CountDownLatch(1);
		Dialog checking = check();
		checking.findViewById(R.id.btn_progrss_dialog_cancel).performClick();
		assertFalse(checking.isShowing());
		hold.countDown();
		assertSame("no result after Cancel while fetching", checking, result());
	}
}
