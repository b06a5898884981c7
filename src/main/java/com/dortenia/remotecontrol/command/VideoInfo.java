/*
 * Parses a video request of type 1281. The first byte is the command; for command 1 the parser
 * reads a port, a channel, a protocol nibble, a width and a height, each int as four big-endian
 * bytes. encode sends back only the command byte for commands 0 to 4.
 */
package com.dortenia.remotecontrol.command;

import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.util.ByteUtil;

public class VideoInfo extends Message {
	private int command;
	
	private int port;
	private int channel;
	
	private int protocol;
	
	
	private int width;
	private int height;
	
	private boolean valid = false;
	
	public VideoInfo() {
		setType(1281);
	}
	
	public VideoInfo(Packet p) {
		super(p);
		byte[] data = p.getData();
		decode(data);
	}

	@Override
	protected void decode(byte[] data) {
		if (data == null || data.length < 1) {
			return;
		}
		int cmd = data[0];
		// Command 1 needs 18 bytes, 1 + 4 + 4 + 1 + 4 + 4. A shorter array leaves the command and
		// all fields at their previous values.
		if (cmd == 1 && data.length < 18) {
			return;
		}
		command = cmd;
		switch (command) {
		case 1:
			port = ByteUtil.bytesToInt(subBytes(data, 1, 4));
			
			channel = ByteUtil.bytesToInt(subBytes(data, 5, 8));
			
			// This is a signed shift of the upper nibble, so bytes from 0x80 up give a negative
			// protocol, e.g. 0xA0 gives -6.
			protocol = data[9] >> 4;

			width = ByteUtil.bytesToInt(subBytes(data, 10, 13));
			height = ByteUtil.bytesToInt(subBytes(data, 14, 17));
			
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected byte[] encode() {
		switch (command) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			return new byte[]{(byte) command};
		}

		// Commands outside 0-4 use the base class encoding.
		return super.encode();
	}

	public int getCommand() {
		return command;
	}
	
	public int getChannel() {
		return channel;
	}

	public int getPort() {
		return port;
	}

	public int getProtocol() {
		return protocol;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
