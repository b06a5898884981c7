package com.dortenia.remotecontrol.protocol.command;

/**
 * Playback state of the box's media player, carried as the "state" intent extra.
 */
public enum MediaPlayerState {
	MEDIA_PLAYER_STATE_STARTED,
	MEDIA_PLAYER_STATE_FINISHED,
	MEDIA_PLAYER_STATE_INTO_PAUSE,
	MEDIA_PLAYER_STATE_INTO_PLAY
}
