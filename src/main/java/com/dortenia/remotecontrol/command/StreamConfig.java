/*
 * Carries a stream-settings message of type 769. Setters fill an enabled byte, a four-byte value,
 * a flag byte and a four-byte level; decode reads back the first three from at least six bytes
 * before passing the array to the base class.
 */
package com.dortenia.remotecontrol.command;

import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.util.ByteUtil;

public class StreamConfig extends Message {

	private boolean enabled;
	private boolean flag;
	private int value;
	private int level = 0;

	public StreamConfig(){
		setType(769);
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	@Override
	protected void decode(byte[] data) {
		// Null input or input shorter than six bytes leaves the fields as they were. The level is
		// never read back.
		if (data != null && data.length >= 6) {
			enabled = data[0] == 1;
			value = ByteUtil.bytesToIntRange(data, 1, 4);
			flag = data[5] == 1;
		}
		super.decode(data);
	}

	@Override
	protected byte[] encode() {
		// Ten bytes: byte 0 enabled, bytes 1-4 value, byte 5 flag, bytes 6-9 level, with each int
		// most significant byte first, e.g. value 1000 gives 0x00 0x00 0x03 0xE8.
		byte[] data = new byte[10];
		data[0] = enabled ? (byte)1 : (byte)0;
		byte[] valueBuffer = ByteUtil.intToBytes(value);
		putBytes(data, valueBuffer, 1, 4);
		data[5] = flag ? (byte)1 : (byte)0;
		byte[] levelBuffer = ByteUtil.intToBytes(level);
		putBytes(data, levelBuffer, 6, 9);
		return data;
	}

	public void setFlag(boolean flag){
		this.flag = flag;
	}

	public void setValue(int value){
		this.value = value;
	}

	public void setLevel(int value){
		this.level = value;
	}

}
