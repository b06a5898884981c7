package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.protocol.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A TV box for the tests: answers searches on address:56456 and keeps every other packet. */
public class FakeBox implements AutoCloseable {
	public final String address;
	private final DatagramSocket socket;
	private final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();
	private volatile byte[] answer;
	public volatile SocketAddress lastSearcher;

	public FakeBox(String address, String name, int version) throws IOException {
		this.address = address;
		socket = new DatagramSocket(null);
		socket.bind(new InetSocketAddress(InetAddress.getByName(address), 56456));
		setAnswer(name, version);
		Thread t = new Thread(this::loop, "FakeBox");
		t.setDaemon(true);
		t.start();
	}

	/** A null name stops the answers. */
	public void setAnswer(String name, int version) {
		if (name == null) {
			answer = null;
			return;
		}
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		byte[] a = new byte[5 + n.length];
		a[2] = 1; // type 258, big-endian
		a[3] = 2;
		a[4] = (byte) version;
		System.arraycopy(n, 0, a, 5, n.length);
		answer = a;
	}

	/** Sends this box's answer (or any datagram) to the store's socket unasked. */
	public void sendTo(SocketAddress to, byte[] bytes) throws IOException {
		socket.send(new DatagramPacket(bytes, bytes.length, to));
	}

	public void announce(SocketAddress to) throws IOException {
		sendTo(to, answer);
	}

	/** The next packet other than a search, or null after two seconds. */
	public Packet next() throws InterruptedException {
		return received.poll(2, TimeUnit.SECONDS);
	}

	private void loop() {
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(dp);
				Packet p = Message.parse(buffer, dp.getLength(), dp.getAddress().getHostAddress());
				if (p.getType() == 257) {
					lastSearcher = dp.getSocketAddress();
					byte[] a = answer;
					if (a != null) {
						sendTo(dp.getSocketAddress(), a);
					}
				} else {
					received.add(p);
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	@Override
	public void close() {
		socket.close();
	}
}
