package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.protocol.command.Command;

/**
 * Receives a Command when a result is available.
 */
public interface ResultCallback
{
	public void onResult(Command cmd);
}
