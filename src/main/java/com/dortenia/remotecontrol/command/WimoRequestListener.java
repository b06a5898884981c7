/*
 * Turns incoming packets into local broadcasts with the WimoChange action. Each packet is parsed
 * as VideoInfo; packets of other types are ignored. Command 1 broadcasts a URI and frame size,
 * command 2 broadcasts only the command, and any other command is dropped.
 */
package com.dortenia.remotecontrol.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dortenia.remotecontrol.protocol.Packet;
import com.dortenia.remotecontrol.protocol.PacketListener;

public class WimoRequestListener implements PacketListener {

	private Context context;

	public WimoRequestListener(Context context){
		this.context = context;
	}

	@Override
	public void onPacketReceived(Packet packet) {
		VideoInfo wimo = new VideoInfo(packet);
		if(wimo.getType() == 1281){
			int command = wimo.getCommand();
			Log.d("wimoRequestListener","request recieved:"+command);
			switch(command){
				case 1:
					int protocol = wimo.getProtocol();
					String wimoIp = wimo.getAddress();
					int port = wimo.getPort();

					int channel = wimo.getChannel();
					int width = wimo.getWidth();
					int height = wimo.getHeight();
					
					String uri = "udpwimo"+protocol+"://"+wimoIp+":"+port+":"+channel+":"+1;
					Bundle wimoBundle = new Bundle();
					wimoBundle.putInt("videoCmd", 1);
					wimoBundle.putString("videoUri", uri.trim());
					wimoBundle.putInt("videoWidth", width);
					wimoBundle.putInt("videoHeight", height);
					Intent i = new Intent();
					i.setAction("com.dortenia.remotecontrol.action.WimoChange");
					i.putExtra("videoInfo", wimoBundle);
					context.sendBroadcast(i);
					break;
				// The receiver sees videoCmd 2 with no URI or size, which distinguishes this case
				// from a start request.
				case 2:
					Bundle ssBundle = new Bundle();
					ssBundle.putInt("videoCmd", 2);
					Intent i2 = new Intent();
					i2.setAction("com.dortenia.remotecontrol.action.WimoChange");
					i2.putExtra("videoInfo", ssBundle);
					context.sendBroadcast(i2);
					break;
				default:
					break;
			}
		}
	}
}
