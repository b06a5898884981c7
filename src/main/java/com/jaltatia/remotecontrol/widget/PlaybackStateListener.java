/*
 * Callback that the media panel registers with the broadcast receiver; it passes each reported
 * MediaPlayerState to setPausePlayButton.
 */
package com.jaltatia.remotecontrol.widget;

import com.dortenia.remotecontrol.protocol.command.MediaPlayerState;
import com.jaltatia.remotecontrol.ResultCallback;

class PlaybackStateListener implements ResultCallback {

	final MediaControlPanel panel;

	PlaybackStateListener(MediaControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(MediaPlayerState result) {
		panel.setPausePlayButton(result);
	}
}
