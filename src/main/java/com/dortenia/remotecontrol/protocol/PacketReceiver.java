package com.dortenia.remotecontrol.protocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dortenia.remotecontrol.util.LogUtil;
import com.dortenia.remotecontrol.util.LoopThread;

/**
 * Receives datagrams on a socket it does not own and hands each parsed packet to the listeners.
 * The owner stops it, then closes the socket.
 */
public class PacketReceiver extends LoopThread {

	private static final int BUFFER_SIZE = 2048;

	// The receive timeout, so a stop is noticed without closing the socket.
	private static final int TIMEOUT_MS = 500;

	private final DatagramSocket socket;
	private final List<PacketListener> listeners = new CopyOnWriteArrayList<PacketListener>();

	public PacketReceiver(DatagramSocket socket) {
		this.socket = socket;
	}

	public void addPacketListener(PacketListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePacketListener(PacketListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void run() {
		byte[] buffer = new byte[BUFFER_SIZE];
		DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
		try {
			socket.setSoTimeout(TIMEOUT_MS);
		} catch (SocketException e) {
			// Already closed.
			finish();
			return;
		}
		while (isCurrentThread()) {
			datagram.setLength(buffer.length);
			try {
				socket.receive(datagram);
			} catch (SocketTimeoutException e) {
				continue;
			} catch (IOException e) {
				if (socket.isClosed() || !isCurrentThread()) {
					break;
				}
				LogUtil.logError(this, "receive failed: " + e);
				continue;
			}
			Packet packet = Message.parse(buffer, datagram.getLength(),
					datagram.getAddress().getHostAddress());
			if (packet == null) {
				continue;
			}
			for (PacketListener listener : listeners) {
				try {
					listener.onPacketReceived(packet);
				} catch (RuntimeException e) {
					LogUtil.logError(this, "listener failed: " + e);
				}
			}
		}
		finish();
	}

	/**
	 * Clears the worker when the loop ends by itself, so start() can run it again.
	 */
	private void finish() {
		if (isCurrentThread()) {
			setWorkerThread(null);
		}
	}
}
