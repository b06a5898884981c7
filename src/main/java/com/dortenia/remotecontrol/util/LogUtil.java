/*
 * Wraps Android logging. Debug messages are written only while debugEnabled is true, tagged with
 * the caller's class name or a fixed tag; errors are always logged.
 */
package com.dortenia.remotecontrol.util;

import android.util.Log;

public class LogUtil {

	public static boolean debugEnabled = true;
	public static void logDebug(Object o, String message) {
		if(debugEnabled){
			Log.d(o.getClass().getSimpleName(), message);
		}
	}
	
	public static void logDebugMessage(String message) {
		if(debugEnabled){
			Log.d("RemoteControl[DEBUG]", message);
		}
	}
	
	public static void logError(Object o, String error){
		Log.e(o.getClass().getSimpleName(), error);
	}
}
