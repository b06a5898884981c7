/*
 * Builds the payload of a touch command. It has a fixed header followed by one 12-byte record per
 * pointer. The setters only store values. The pointer count and the three parallel arrays are set
 * separately, and encode trusts the count.
 */
package com.dortenia.remotecontrol.command;

import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.protocol.Message;
import com.dortenia.remotecontrol.util.ByteUtil;

public class TouchCommand extends Message {

	private boolean down;
	private int pointerCount;
	private int[] pointerIds;
	private float[] x;
	private float[] y;
	private int action;
	private int offsetX;
	private int offsetY;
	private boolean landscape;
	private DeviceVersion protocolLayer;

	public TouchCommand(){
		setType(1025);
	}

	@Override
	protected byte[] encode() {
		// Header of 19 bytes: byte 0 down, bytes 1-4 pointer count, 5-8 action, 9-12 offset x,
		// 13-16 offset y, byte 17 landscape, byte 18 protocol layer (DeviceVersion ordinal, 0 when
		// unset). Then 12 bytes per pointer: id (int), x (float), y (float).
		int count = pointerCount;
		// The size comes from the count, not from the array lengths. For example, two pointers
		// give 19 + 24 = 43 bytes.
		byte[] data = new byte[19 + 12 * count];
		data[0] = down ? (byte)1 : (byte)0;
		putBytes(data, ByteUtil.intToBytes(count), 1, 4);
		putBytes(data, ByteUtil.intToBytes(action), 5, 8);
		putBytes(data, ByteUtil.intToBytes(offsetX), 9, 12);
		putBytes(data, ByteUtil.intToBytes(offsetY), 13, 16);
		data[17] = landscape ? (byte)1 : (byte)0;
		// The ordinal must fit in one byte; DeviceVersion's three constants give 0 to 2.
		data[18] = protocolLayer == null ? (byte)0 : (byte)protocolLayer.ordinal();
		// pointerIds, x and y must each hold at least pointerCount entries, or the loop indexes
		// past their ends.
		for (int i = 0; i < count; i++) {
			// Pointer i starts at 19 + 12i. For example, pointer 1 takes bytes 31 to 42: id at
			// 31-34, x at 35-38, y at 39-42.
			int at = 19 + 12 * i;
			putBytes(data, ByteUtil.intToBytes(pointerIds[i]), at, at + 3);
			putBytes(data, ByteUtil.floatToBytes(x[i]), at + 4, at + 7);
			putBytes(data, ByteUtil.floatToBytes(y[i]), at + 8, at + 11);
		}
		return data;
	}

	public void setDown(boolean down){
		this.down = down;
	}

	/**
	 * pointerCount must be zero or more and no larger than any of the three arrays set below.
	 */
	public void setPointerCount(int pointerCount){
		this.pointerCount = pointerCount;
	}

	public void setPointerIds(int[] pointerIds){
		this.pointerIds = pointerIds;
	}

	public void setX(float[] x){
		this.x = x;
	}

	public void setY(float[] y){
		this.y = y;
	}

	public void setAction(int action){
		this.action = action;
	}

	public void setOffsetX(int offsetX){
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY){
		this.offsetY = offsetY;
	}

	public void setLandscape(boolean landscape){
		this.landscape = landscape;
	}

	public void setProtocolLayer(DeviceVersion protocolLayer){
		this.protocolLayer = protocolLayer;
	}

}
