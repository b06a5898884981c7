package com.jaltatia.remotecontrol;

import com.dortenia.remotecontrol.protocol.command.MediaPlayerState;

/**
 * Receives the media player state when it changes.
 */
public interface ResultCallback
{
	public void onResult(MediaPlayerState state);
}
