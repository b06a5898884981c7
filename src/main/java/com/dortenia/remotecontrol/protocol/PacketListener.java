package com.dortenia.remotecontrol.protocol;

public interface PacketListener {

	/**
	 * Called on the receiver's thread for every parsed packet.
	 */
	void onPacketReceived(Packet packet);
}
