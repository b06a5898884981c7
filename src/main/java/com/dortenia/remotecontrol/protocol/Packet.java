package com.dortenia.remotecontrol.protocol;

/**
 * One received datagram: its type, its payload and the sender's IP text.
 */
public class Packet {

	private final int type;
	private final byte[] data;
	private final String address;

	/**
	 * A null payload is kept as an empty array.
	 */
	public Packet(int type, byte[] data, String address) {
		this.type = type;
		this.data = data != null ? data : new byte[0];
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public String getAddress() {
		return address;
	}
}
