/*
 * Checks the protocol's low-level rules against fixed byte arrays: how VideoInfo decodes a packet
 * payload, StreamConfig's byte layout and Message.parse's framing, ByteUtil's conversions, how
 * NetworkUtil's address flags and cache pick addresses, and LoopThread keeping a single worker.
 * The network test changes NetworkUtil's public static flags and its private cached address. It
 * saves the flags first and restores them in finally, and clears the cache through reflection, so
 * later tests start fresh.
 */
package com.dortenia.remotecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortenia.remotecontrol.command.StreamConfig;
import com.dortenia.remotecontrol.command.VideoInfo;
import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.util.ByteUtil;
import com.dortenia.remotecontrol.util.LoopThread;
import com.dortenia.remotecontrol.util.NetworkUtil;

import java.lang.reflect.Field;
import java.net.InterfaceAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The protocol's rules: decoding, layouts, byte and network utilities. */
public class ProtocolRulesTest {

	@Test
	public void videoInfoDecodesOnlyWhatIsThere() {
		// The full 18-byte body is command 1, port 5000, channel 7, a protocol byte 0x31, width
		// 1280 and height 720; protocol reads 3, the high nibble of 0x31.
		byte[] full = ByteBuffer.allocate(18).put((byte) 1).putInt(5000).putInt(7).put((byte) 0x31).putInt(1280)
				.putInt(720).array();
		VideoInfo v = new VideoInfo(new Packet(1281, full, "127.0.1.4"));
		assertEquals(1281, v.getType());
		assertEquals("127.0.1.4", v.getAddress());
		assertEquals(Arrays.asList(1, 5000, 7, 3, 1280, 720), Arrays.asList(v.getCommand(), v.getPort(),
				v.getChannel(), v.getProtocol(), v.getWidth(), v.getHeight()));
		// One byte short of the full body, neither command nor port is decoded, so both read 0.
		v = new VideoInfo(new Packet(1281, Arrays.copyOf(full, 17), "a"));
		assertEquals(0, v.getCommand());
		assertEquals(0, v.getPort());
		assertEquals(0, new VideoInfo(new Packet(1281, null, "a")).getCommand());
		// A 5-byte body still yields command 2, yet port stays 0 even though bytes 1 to 4 are
		// present.
		v = new VideoInfo(new Packet(1281, new byte[] {2, 0, 0, 0, 9}, "a"));
		assertEquals(2, v.getCommand());
		assertEquals(0, v.getPort());
	}

	@Test
	public void streamConfigLayoutAndParse() {
		StreamConfig s = new StreamConfig();
		s.setEnabled(true);
		s.setValue(-2);
		s.setFlag(true);
		byte[] bytes = s.toBytes();
		// The first four bytes 0,0,3,1 are the type 0x0301 = 769, followed by the 10-byte body:
		// enabled 1, value -2 as four big-endian bytes, flag 1, then four zero bytes.
		assertArrayEquals(new byte[] {0, 0, 3, 1, 1, -1, -1, -1, -2, 1, 0, 0, 0, 0}, bytes);
		Packet p = Message.parse(bytes, bytes.length, "a");
		assertEquals(769, p.getType());
		assertEquals(10, p.getData().length);
		// A length of 3 cannot hold the 4-byte type header, and a length of 15 is longer than the
		// 14-byte array; parse returns null for both.
		assertNull(Message.parse(bytes, 3, "a"));
		assertNull(Message.parse(bytes, 15, "a"));
	}

	@Test
	public void byteConversions() {
		assertEquals(0, ByteUtil.bytesToInt(new byte[0]));
		// Bytes read as unsigned and big-endian, so {0, -1} is 0x00FF = 255.
		assertEquals(255, ByteUtil.bytesToInt(new byte[] {0, -1}));
		assertEquals(Integer.MIN_VALUE, ByteUtil.bytesToInt(new byte[] {-128, 0, 0, 0}));
		// Only the last four of the five bytes count, so the leading 9 is dropped and the result
		// is 1.
		assertEquals(1, ByteUtil.bytesToInt(new byte[] {9, 0, 0, 0, 1}));
		// Starting at offset 1 with length 2, the bytes read are 2 and 3, giving 0x0203.
		assertEquals(0x0203, ByteUtil.bytesToIntRange(new byte[] {1, 2, 3, 4}, 1, 2));
		assertArrayEquals(new byte[] {-1, -1, -1, -2}, ByteUtil.intToBytes(-2));
		assertArrayEquals(new byte[] {1, 2}, ByteUtil.intToBytesOrdered(0x0102, 2));
		// With a last argument of 0 the low bytes come out lowest first, so 0x0102 becomes 2,1.
		// With 1, the three low bytes of 0x0102030405 come out highest first as 3,4,5, and the top
		// bytes are dropped.
		assertArrayEquals(new byte[] {2, 1}, ByteUtil.longToBytes(0x0102, 2, 0));
		assertArrayEquals(new byte[] {3, 4, 5}, ByteUtil.longToBytes(0x0102030405L, 3, 1));
		// 1f is IEEE 754 0x3F800000, written high byte first.
		assertArrayEquals(new byte[] {0x3F, -128, 0, 0}, ByteUtil.floatToBytes(1f));
		assertEquals(-2.5f, ByteUtil.bytesToFloat(ByteUtil.floatToBytes(-2.5f)), 0);
		// Unlike bytesToInt, bytesToFloat reads the first four bytes, so the trailing 99 is
		// ignored.
		assertEquals(1f, ByteUtil.bytesToFloat(new byte[] {0x3F, -128, 0, 0, 99}), 0);
	}

	@Test
	public void networkFlagsChooseAddresses() throws Exception {
		boolean loopback = NetworkUtil.allowLoopback, ipv4 = NetworkUtil.excludeIpv4, ipv6 = NetworkUtil.excludeIpv6;
		try {
			// With the default flags, no usable address may be loopback or contain a colon (IPv6).
			List<String> usable = addresses();
			for (String a : usable) {
				assertFalse(a, a.startsWith("127.") || a.contains(":"));
			}
			NetworkUtil.allowLoopback = true;
			List<String> withLoopback = addresses();
			assertTrue(withLoopback.contains("127.0.0.1"));
			assertTrue(withLoopback.containsAll(usable));
			// With IPv4 excluded and IPv6 allowed, every address found must be IPv6.
			NetworkUtil.excludeIpv4 = true;
			NetworkUtil.excludeIpv6 = false;
			for (String a : addresses()) {
				assertTrue(a, a.contains(":"));
			}
			NetworkUtil.excludeIpv6 = true;
			// With both families excluded nothing qualifies, and the lookup returns an empty
			// string.
			assertEquals("", fresh(0));
			// The first address found is kept: later lookups return it whatever the index or flags.
			NetworkUtil.allowLoopback = true;
			NetworkUtil.excludeIpv4 = false;
			String first = fresh(0);
			assertEquals(first, NetworkUtil.getLocalAddress());
			NetworkUtil.excludeIpv4 = true;
			// Index 1 with IPv4 excluded would pick a different address on a fresh lookup, but the
			// kept first address comes back instead.
			assertEquals(first, NetworkUtil.findLocalAddress(1));
			// The flags do not apply to the interface lookup.
			InterfaceAddress lo = NetworkUtil.findInterfaceAddress("127.0.0.1");
			assertTrue(lo.getAddress().isLoopbackAddress());
			// No local interface holds this address, so the lookup gives null.
			assertNull(NetworkUtil.findInterfaceAddress("203.0.113.77"));
		} finally {
			NetworkUtil.allowLoopback = loopback;
			NetworkUtil.excludeIpv4 = ipv4;
			NetworkUtil.excludeIpv6 = ipv6;
			// Resets the private cache so the address kept here does not carry over into other
			// tests.
			cachedAddress().set(null, "");
		}
	}

	/**
	 * The cache is a private static field, so it is made accessible and then read or written with
	 * a null target.
	 */
	private static Field cachedAddress() throws Exception {
		Field cache = NetworkUtil.class.getDeclaredField("localAddress");
		cache.setAccessible(true);
		return cache;
	}

	/** The usable address at this index, looked up with no address kept from before. */
	private static String fresh(int index) throws Exception {
		cachedAddress().set(null, "");
		return NetworkUtil.findLocalAddress(index);
	}

	/** Every usable address, by index. */
	private static List<String> addresses() throws Exception {
		List<String> all = new ArrayList<String>();
		// Stops at the first empty result, or after 64 addresses, so the loop always ends.
		for (String a; all.size() < 64 && !(a = fresh(all.size())).isEmpty();) {
			all.add(a);
		}
		return all;
	}

	@Test
	public void loopThreadRunsOneWorkerUntilStopped() throws Exception {
		LoopThread loop = new LoopThread() {
			@Override
			public void run() {
				// The loop keeps going only while it runs on the worker the LoopThread currently
				// owns.
				while (isCurrentThread()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// stop() interrupts; the loop test ends it.
					}
				}
			}
		};
		loop.start();
		Thread worker = loop.getWorkerThread();
		// A second start while the worker is running must reuse that worker and not create
		// another.
		loop.start();
		assertSame(worker, loop.getWorkerThread());
		loop.stop();
		// Waits at most 2 s; the worker must have left its loop by then.
		worker.join(2000);
		assertFalse(worker.isAlive());
		// Starting again after stop must create a new worker thread.
		loop.start();
		assertNotSame(worker, loop.getWorkerThread());
		// Stops the second worker so it does not outlive the test.
		loop.stop();
	}
}
