package com.dortenia.remotecontrol.protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.dortenia.remotecontrol.util.ByteUtil;
import com.dortenia.remotecontrol.util.LogUtil;

/**
 * Base of all commands.
 * <p>
 * Wire layout of one UDP datagram, both ways: bytes 0-3 the type as a big-endian int
 * (ByteUtil.intToBytes / ByteUtil.bytesToIntRange), then the payload from encode(), up to the end
 * of the datagram. toBytes() writes it, parse() reads it.
 */
public class Message {

	/**
	 * One daemon thread for all commands, so datagrams leave in call order and never on the
	 * caller's (main) thread.
	 */
	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RC.Sender");
			t.setDaemon(true);
			return t;
		}
	});

	private int type;
	private String address;

	// Opened lazily and used only on the SENDER thread.
	private DatagramSocket socket;

	public Message() {
	}

	/**
	 * Takes the packet's type and sender address. Subclasses decode the payload themselves.
	 */
	public Message(Packet p) {
		type = p.getType();
		address = p.getAddress();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The payload. The base has none.
	 */
	protected byte[] encode() {
		return new byte[0];
	}

	/**
	 * Reads the payload. The base reads nothing.
	 */
	protected void decode(byte[] data) {
	}

	/**
	 * Copies src into dst[from..to], both bounds inclusive.
	 */
	protected void putBytes(byte[] dst, byte[] src, int from, int to) {
		System.arraycopy(src, 0, dst, from, to - from + 1);
	}

	/**
	 * Returns data[from..to], both bounds inclusive.
	 */
	protected byte[] subBytes(byte[] data, int from, int to) {
		return Arrays.copyOfRange(data, from, to + 1);
	}

	/**
	 * The whole datagram: type then payload.
	 */
	public byte[] toBytes() {
		byte[] payload = encode();
		if (payload == null) {
			payload = new byte[0];
		}
		byte[] buffer = new byte[4 + payload.length];
		putBytes(buffer, ByteUtil.intToBytes(type), 0, 3);
		System.arraycopy(payload, 0, buffer, 4, payload.length);
		return buffer;
	}

	/**
	 * Reads the first length bytes of buffer. Returns null when they cannot hold a type.
	 */
	public static Packet parse(byte[] buffer, int length, String address) {
		if (buffer == null || length < 4 || length > buffer.length) {
			return null;
		}
		int type = ByteUtil.bytesToIntRange(buffer, 0, 3);
		byte[] data = Arrays.copyOfRange(buffer, 4, length);
		return new Packet(type, data, address);
	}

	/**
	 * Queues one datagram to getAddress():port. The bytes and address are taken now; the network
	 * work runs on the shared sender thread. Failures are logged.
	 */
	public void send(final int port) {
		final byte[] buffer = toBytes();
		final String target = address;
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				sendNow(buffer, target, port);
			}
		});
	}

	/**
	 * Releases the socket after the sends queued before it.
	 */
	public void close() {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				if (socket != null) {
					socket.close();
					socket = null;
				}
			}
		});
	}

	private void sendNow(byte[] buffer, String target, int port) {
		if (target == null || target.length() == 0) {
			LogUtil.logError(this, "send: no address");
			return;
		}
		try {
			if (socket == null) {
				socket = new DatagramSocket();
			}
			InetAddress to = InetAddress.getByName(target);
			socket.send(new DatagramPacket(buffer, buffer.length, to, port));
		} catch (IOException | RuntimeException e) {
			LogUtil.logError(this, "send to " + target + ":" + port + " failed: " + e);
		}
	}
}
