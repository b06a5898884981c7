/*
 * Sends input and stream settings to one remote device through static state. setDeviceInfo must
 * come first; until then, every public send returns false. Each command object is created on first
 * use with the device's address, then reused for later sends to DeviceInfoStore.DEVICE_PORT.
 * releaseAll closes the commands and drops them, so the next sends rebuild them.
 */
package com.dortenia.remotecontrol.util;

import android.content.Context;
import android.view.MotionEvent;

import com.dortenia.remotecontrol.command.InputCommand;
import com.dortenia.remotecontrol.command.KeyCommand;
import com.dortenia.remotecontrol.command.MoveCommand;
import com.dortenia.remotecontrol.command.SensorCommand;
import com.dortenia.remotecontrol.command.StreamConfig;
import com.dortenia.remotecontrol.command.TextCommand;
import com.dortenia.remotecontrol.command.TouchCommand;
import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.impl.DeviceInfoStore;

public class RemoteControl {
	private static StreamConfig streamCommand;
	private static TouchCommand touchCommand;
	private static MoveCommand moveCommand;
	private static InputCommand inputCommand;
	private static KeyCommand controlCommand;
	private static SensorCommand sensorCommand;
	private static TextCommand textCommand;
	
	private static DeviceInfo deviceInfo;

	//traditional touch need this member for down event flag
	private static boolean touchDown = false;
	
	/**
	 * Each command object keeps the address it was created with, so after a device change this
	 * must run before later sends reach the new address.
	 */
	public static void releaseAll(){
		if(streamCommand != null){
			streamCommand.close();
			streamCommand = null;
		}
		if(touchCommand != null){
			touchCommand.close();
			touchCommand = null;
		}
		
		if(moveCommand != null){
			moveCommand.close();
			moveCommand = null;
		}
		
		if(inputCommand != null){
			inputCommand.close();
			inputCommand = null;
		}
		
		if(controlCommand != null){
			controlCommand.close();
			controlCommand = null;
		}
		
		if(sensorCommand != null){
			sensorCommand.close();
			sensorCommand = null;
		}	
		if(textCommand != null){
			textCommand.close();
			textCommand = null;
		}
	}
	
	/**
	 * The remapped path always marks the touch as down and never sets landscape. The shared
	 * command therefore keeps whatever landscape value the last sendTouchAction left.
	 */
	private static void sendTouchEvent(MotionEvent e, int axisOffsetX, int axisOffsetY) {
		if (touchCommand == null) {
			touchCommand = new TouchCommand();
			touchCommand.setAddress(deviceInfo.getAddress());
		}

		int numPoint;

		final int MAX_POINT_NUMBER = 2;
		// At most two pointers are sent; a three-finger event sends indices 0 and 1 only.
		if(e.getPointerCount() >= MAX_POINT_NUMBER){
			numPoint = MAX_POINT_NUMBER;
		}else{
			numPoint  = e.getPointerCount();
		}
		float[] x= new float[numPoint];
		float[] y= new float[numPoint];
		int[] p= new int[numPoint];
		for(int i=0;i<numPoint;i++){
			x[i] = e.getX(i);
			y[i] = e.getY(i);
			p[i] = e.getPointerId(i);
		}
		
		/**
		* Bits 0-7 Event code
		* Bits 8-15 Pointer index
		* Only bits 0-8 are kept before sending
		*/
		e.setAction(e.getAction() & 0x1ff); 
		
		touchCommand.setDown(true);
		touchCommand.setPointerCount(numPoint);
		touchCommand.setPointerIds(p);
		touchCommand.setX(x);
		touchCommand.setY(y);
		// For example, 0x0105 stays 0x0105 and 0x0205 becomes 0x0005. The mask also rewrites the
		// caller's MotionEvent.
		touchCommand.setAction(e.getAction());
		touchCommand.setOffsetX(axisOffsetX);
		touchCommand.setOffsetY(axisOffsetY);
		touchCommand.setProtocolLayer(deviceInfo.getVersion());
		touchCommand.send(DeviceInfoStore.DEVICE_PORT);
	}
	
	/**
	* Bits 0-7 Event code
	* Bits 8-15 Pointer index
	*/
	private static void sendTouchAction(MotionEvent e, int axisOffsetX, int axisOffsetY, boolean displayLandscape) {
		if (touchCommand == null) {
			touchCommand = new TouchCommand();
			touchCommand.setAddress(deviceInfo.getAddress());
		}
		// The switch uses the low byte only, so 0x0105 gives 5, ACTION_POINTER_DOWN. default sits
		// before the ACTION_UP case, but Java matches by value, so ACTION_UP still reaches its own
		// case.
		int index = 0xff&e.getAction();
		int numPoint;
		switch(index){
		// This case first sends action 0 for pointer index 0 alone and sets touchDown. It then
		// falls into default with numPoint recomputed.
		case MotionEvent.ACTION_POINTER_DOWN:
			numPoint = 1;
			float[] x1= new float[numPoint];
			float[] y1= new float[numPoint];
			int[] p1= new int[numPoint];
			for(int i=0;i<numPoint;i++){
				x1[i] = e.getX(i);
				y1[i] = e.getY(i);
				p1[i] = e.getPointerId(i);
			}
			
			touchDown = true;
			touchCommand.setDown(touchDown);
			touchCommand.setPointerCount(numPoint);
			touchCommand.setPointerIds(p1);
			touchCommand.setX(x1);
			touchCommand.setY(y1);
			touchCommand.setAction(0);
			touchCommand.setOffsetX(axisOffsetX);
			touchCommand.setOffsetY(axisOffsetY);
			touchCommand.setLandscape(displayLandscape);
			touchCommand.setProtocolLayer(deviceInfo.getVersion());
			touchCommand.send(DeviceInfoStore.DEVICE_PORT);	
			// falls through: all pointers are sent as well
			
		default:
			// default handles ACTION_DOWN, ACTION_MOVE and ACTION_POINTER_UP, sending up to two
			// pointers with touchDown as it stands, so a plain ACTION_DOWN with no earlier pointer
			// down goes out with touchDown false.
			final int MAX_POINT_NUMBER = 2;
			if(e.getPointerCount() >= MAX_POINT_NUMBER){
				numPoint = MAX_POINT_NUMBER;
			}else{
				numPoint  = e.getPointerCount();
			}
			
			float[] x= new float[numPoint];
			float[] y= new float[numPoint];
			int[] p= new int[numPoint];
			for(int i=0;i<numPoint;i++){
				x[i] = e.getX(i);
				y[i] = e.getY(i);
				p[i] = e.getPointerId(i);
			}
			e.setAction(e.getAction() & 0x1ff); 
			
			touchCommand.setDown(touchDown);
			touchCommand.setPointerCount(numPoint);
			touchCommand.setPointerIds(p);
			touchCommand.setX(x);
			touchCommand.setY(y);
			touchCommand.setAction(e.getAction());
			touchCommand.setOffsetX(axisOffsetX);
			touchCommand.setOffsetY(axisOffsetY);
			touchCommand.setLandscape(displayLandscape);
			touchCommand.setProtocolLayer(deviceInfo.getVersion());
			touchCommand.send(DeviceInfoStore.DEVICE_PORT);
			break;
		case MotionEvent.ACTION_UP:
			float[] x2= new float[1];
			float[] y2= new float[1];
			int[] p2= new int[1];
			for(int i=0;i<1;i++){
				x2[i] = e.getX(i);
				y2[i] = e.getY(i);
				p2[i] = e.getPointerId(i);
			}
			
			touchCommand.setDown(touchDown);
			touchCommand.setPointerCount(1);
			touchCommand.setPointerIds(p2);
			touchCommand.setX(x2);
			touchCommand.setY(y2);
			touchCommand.setAction(1);
			touchCommand.setOffsetX(axisOffsetX);
			touchCommand.setOffsetY(axisOffsetY);
			touchCommand.setLandscape(displayLandscape);
			touchCommand.setProtocolLayer(deviceInfo.getVersion());
			// touchDown is cleared only after the up has been prepared with the old value, so the
			// up still reports the touch as down.
			touchDown = false;
			touchCommand.send(DeviceInfoStore.DEVICE_PORT);
			break;
		}
	}

	/**
	 * If getInstance returns null for a null context, the info is kept in memory but not saved.
	 */
	public static void setDeviceInfo( DeviceInfo deviceInfo){
		RemoteControl.deviceInfo = deviceInfo;
		DeviceInfoStore store = DeviceInfoStore.getInstance((Context) null);
		if(store != null){
			store.saveDeviceInfo(deviceInfo);
		}
	}
	
	/**
	 * The result only reports whether a device is set, not whether sending worked.
	 */
	public static boolean sendMove(float x,float y,int tx,int ty,int displayWidth,int displayHeight,boolean isLocal,boolean isLandscape){
		if(deviceInfo == null){
			return false;
		}else{
			if(moveCommand == null){
				moveCommand = new MoveCommand();
				moveCommand.setType(1026);
				moveCommand.setAddress(deviceInfo.getAddress());
			}
			moveCommand.setX(x);
			moveCommand.setY(y);
			moveCommand.setTargetX(tx);
			moveCommand.setTargetY(ty);
			moveCommand.setDisplayWidth(displayWidth);
			moveCommand.setDisplayHeight(displayHeight);
			moveCommand.setLocal( isLocal);
			moveCommand.setLandscape( isLandscape);
			moveCommand.send(DeviceInfoStore.DEVICE_PORT);
		}
		return true;
	}
	
	public static boolean sendStreamConfig(int bitrate, boolean avc, boolean needIdr){
		return sendStreamConfigLevel(bitrate, avc, needIdr, 0);
	}
	
	/**
	 * The bitrate goes into value, avc into enabled and needIdr into flag. All four are
	 * overwritten on every call because the object is reused.
	 */
	public static boolean sendStreamConfigLevel(int bitrate, boolean avc, boolean needIdr,int level){
		if(deviceInfo == null){
			return false;
		}else{
			if(streamCommand == null){
				streamCommand = new StreamConfig();
				streamCommand.setAddress(deviceInfo.getAddress());
			}
			streamCommand.setValue(bitrate);
			streamCommand.setEnabled(avc);
			streamCommand.setFlag(needIdr);
			streamCommand.setLevel(level);
			streamCommand.send(DeviceInfoStore.DEVICE_PORT);
		}
		return true;
	}
	
	public static boolean sendText(String text){
		if(deviceInfo == null){
			return false;
		}else{
			if(textCommand == null){
				textCommand = new TextCommand();
				textCommand.setAddress(deviceInfo.getAddress());
				// The type is fixed once, from the device version at creation:
				// TPmini_Version_Code_0 and TPmini_Version_Code_1 use 2050, TPmini_Version_Code_2
				// uses 8194, and other versions keep the TextCommand default.
				switch (deviceInfo.getVersion()) {
				case TPmini_Version_Code_0:
				case TPmini_Version_Code_1:
					textCommand.setType(2050);
					break;
				case TPmini_Version_Code_2:
					textCommand.setType(8194);
					break;

				default:
					break;
				}
			}
			textCommand.setText(text);
			textCommand.send(DeviceInfoStore.DEVICE_PORT);
		}
		return true;
	}
	
	public static boolean sendTouch(MotionEvent e, boolean needRemap, int axisOffsetX, int axisOffsetY){
		return sendTouchWithFlag(e, needRemap, axisOffsetX, axisOffsetY, false);		
	}
	
	/**
	 * needRemap selects sendTouchEvent, which ignores displayLandscape and touchDown. Otherwise
	 * sendTouchAction tracks the down and up state.
	 */
	public static boolean sendTouchWithFlag(MotionEvent e, boolean needRemap, int axisOffsetX, int axisOffsetY, boolean displayLandscape){
		if(deviceInfo == null){
			return false;
		}
		if(needRemap){
			sendTouchEvent(e,axisOffsetX,axisOffsetY);
		}
		else{
			sendTouchAction(e,axisOffsetX,axisOffsetY,displayLandscape);
		}
		return true;
	}
}
