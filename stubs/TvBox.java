// A stand-in for the TV box, not the device: it answers discovery and prints what it receives.
// Run: java stubs/TvBox.java NAME VERSION [BIND_ADDRESS]   (VERSION 0, 1 or 2; default 127.0.0.1)
// Wire layout (as in protocol.Message): bytes 0-3 the type, big-endian, then the payload.
// Stdin "wimo" / "wimo2" sends the last searcher a video request (type 1281, command 1 / 2).

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TvBox {
	static final int PORT = 56456;
	static DatagramSocket socket;
	static volatile InetSocketAddress lastSearcher;

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java stubs/TvBox.java NAME VERSION [BIND_ADDRESS]");
			System.exit(2);
		}
		String name = args[0];
		int version = Integer.parseInt(args[1]);
		String bind = args.length > 2 ? args[2] : "127.0.0.1";
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(bind), PORT));
		System.out.println("TvBox stand-in '" + name + "' version " + version + " on " + bind + ":" + PORT);
		Thread input = new Thread(TvBox::readInput);
		input.setDaemon(true);
		input.start();
		byte[] buffer = new byte[2048];
		while (true) {
			DatagramPacket in = new DatagramPacket(buffer, buffer.length);
			socket.receive(in);
			if (in.getLength() < 4) continue;
			ByteBuffer b = ByteBuffer.wrap(Arrays.copyOf(buffer, in.getLength()));
			int type = b.getInt();
			String from = in.getAddress().getHostAddress() + ":" + in.getPort();
			System.out.println("from " + from + " " + describe(type, b));
			if (type == 257) {
				lastSearcher = (InetSocketAddress) in.getSocketAddress();
				byte[] n = name.getBytes(StandardCharsets.UTF_8);
				ByteBuffer out = ByteBuffer.allocate(5 + n.length);
				out.putInt(258).put((byte) version).put(n);
				send(out.array(), lastSearcher);
				System.out.println("  answered 258 search response name=" + name + " version=" + version);
			}
		}
	}

	static String describe(int type, ByteBuffer b) {
		switch (type) {
		case 257:
			return "257 search";
		case 769:
			if (b.remaining() < 10) break;
			return "769 key/stream config enabled=" + b.get() + " value=" + b.getInt()
					+ " flag=" + b.get() + " level=" + b.getInt();
		case 1026:
			if (b.remaining() < 26) break;
			return "1026 move x=" + b.getFloat() + " y=" + b.getFloat() + " targetX=" + b.getInt()
					+ " targetY=" + b.getInt() + " width=" + b.getInt() + " height=" + b.getInt()
					+ " local=" + b.get() + " landscape=" + b.get();
		case 1025:
			if (b.remaining() < 19) break;
			StringBuilder s = new StringBuilder("1025 touch down=" + b.get());
			int count = b.getInt();
			s.append(" pointers=").append(count).append(" action=").append(b.getInt())
					.append(" offsetX=").append(b.getInt()).append(" offsetY=").append(b.getInt())
					.append(" landscape=").append(b.get()).append(" layer=").append(b.get());
			for (int i = 0; i < count && b.remaining() >= 12; i++) {
				s.append(" [id=").append(b.getInt()).append(" x=").append(b.getFloat())
						.append(" y=").append(b.getFloat()).append(']');
			}
			return s.toString();
		case 2050:
		case 8194:
			return type + " text \"" + StandardCharsets.UTF_8.decode(b) + "\"";
		}
		return "type 0x" + Integer.toHexString(type) + " payload " + hex(b);
	}

	static String hex(ByteBuffer b) {
		StringBuilder s = new StringBuilder();
		while (b.hasRemaining()) s.append(String.format("%02x", b.get()));
		return s.length() == 0 ? "(empty)" : s.toString();
	}

	// Reads "wimo" / "wimo2" lines and sends a type-1281 video request to the last searcher.
	static void readInput() {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (!line.equals("wimo") && !line.equals("wimo2")) continue;
				if (lastSearcher == null) {
					System.out.println("no searcher yet");
					continue;
				}
				ByteBuffer out;
				if (line.equals("wimo")) {
					// byte 0 command 1, 1-4 port, 5-8 channel, byte 9 protocol << 4, 10-13 width, 14-17 height
					out = ByteBuffer.allocate(4 + 18);
					out.putInt(1281).put((byte) 1).putInt(5000).putInt(1).put((byte) (1 << 4))
							.putInt(1280).putInt(720);
				} else {
					out = ByteBuffer.allocate(4 + 1);
					out.putInt(1281).put((byte) 2);
				}
				send(out.array(), lastSearcher);
				System.out.println("sent 1281 " + line + " to " + lastSearcher);
			}
		} catch (Exception e) {
			System.out.println("input: " + e);
		}
	}

	static void send(byte[] data, InetSocketAddress to) throws IOException {
		socket.send(new DatagramPacket(data, data.length, to));
	}
}
