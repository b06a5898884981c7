/*
 * Builds the payload of a pointer-move command. The setters fill eight fields, and encode packs
 * them into a fixed 26-byte array that Message.toBytes places after the type. Any field left unset
 * goes out as zero or false.
 */
package com.dortenia.remotecontrol.command;

import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.util.ByteUtil;

public class MoveCommand extends Message {

	private float x;
	private float y;
	private int targetX;
	private int targetY;
	private int displayWidth;
	private int displayHeight;
	private boolean local;
	private boolean landscape;

	public MoveCommand(){
		setType(1026);
	}

	@Override
	protected byte[] encode() {
		// 26-byte layout: bytes 0-3 x (float), 4-7 y (float), 8-11 target x, 12-15 target y,
		// 16-19 display width, 20-23 display height, byte 24 local, byte 25 landscape.
		byte[] data = new byte[26];
		// putBytes copies exactly to - from + 1 bytes, here four, so each ByteUtil result must
		// hold at least four bytes.
		putBytes(data, ByteUtil.floatToBytes(x), 0, 3);
		putBytes(data, ByteUtil.floatToBytes(y), 4, 7);
		putBytes(data, ByteUtil.intToBytes(targetX), 8, 11);
		putBytes(data, ByteUtil.intToBytes(targetY), 12, 15);
		putBytes(data, ByteUtil.intToBytes(displayWidth), 16, 19);
		putBytes(data, ByteUtil.intToBytes(displayHeight), 20, 23);
		// A flag takes one byte, 1 for true and 0 for false.
		data[24] = local ? (byte)1 : (byte)0;
		data[25] = landscape ? (byte)1 : (byte)0;
		return data;
	}

	public void setX(float x){
		this.x = x;
	}

	public void setY(float y){
		this.y = y;
	}

	public void setTargetX(int targetX){
		this.targetX = targetX;
	}

	public void setTargetY(int targetY){
		this.targetY = targetY;
	}

	public void setDisplayWidth(int displayWidth){
		this.displayWidth = displayWidth;
	}

	public void setDisplayHeight(int displayHeight){
		this.displayHeight = displayHeight;
	}

	public void setLocal(boolean local){
		this.local = local;
	}

	public void setLandscape(boolean landscape){
		this.landscape = landscape;
	}

}
