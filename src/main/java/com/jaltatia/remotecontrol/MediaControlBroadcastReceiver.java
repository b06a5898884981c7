/*
 * Tracks the media player state from broadcasts in static fields and opens or closes
 * MediaControlActivity to match it.
 */
package com.jaltatia.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortenia.remotecontrol.protocol.command.MediaPlayerState;

public class MediaControlBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Last state seen; it starts as FINISHED, so a first STARTED broadcast counts as a change.
	 */
	public static MediaPlayerState currentState = MediaPlayerState.MEDIA_PLAYER_STATE_FINISHED;

	public static int duration;

	public static ResultCallback listener;

	public static void setListener(ResultCallback listener) {
		MediaControlBroadcastReceiver.listener = listener;
	}

	public void onReceive(Context context, Intent intent) {
		Log.v("MediaControlBroadcastReceiver", "onReceive");
		MediaPlayerState state = (MediaPlayerState) intent
				.getSerializableExtra("state");
		// The listener hears only changes. For example, two STARTED broadcasts in a row call
		// onResult once.
		if (state != currentState) {
			if (listener != null) {
				listener.onResult(state);
			}
			currentState = state;
		}

		if (currentState == MediaPlayerState.MEDIA_PLAYER_STATE_STARTED) {
			// Re-read on every STARTED broadcast, even a repeat; a missing extra gives 0.
			duration = intent.getIntExtra("duration", 0);
			Log.v("MediaControlBroadcastReceiver", "mediaPlayState:" + state
					+ ";duration:" + duration);
		}

		if (currentState == MediaPlayerState.MEDIA_PLAYER_STATE_STARTED) {
			// A running screen is not started twice; states other than STARTED and FINISHED
			// neither start nor finish it.
			if (!MediaControlActivity.isRunning()) {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context, MediaControlActivity.class);
				context.startActivity(i);
			}
		} else if (currentState == MediaPlayerState.MEDIA_PLAYER_STATE_FINISHED) {
			if (MediaControlActivity.instance != null) {
				MediaControlActivity.instance.finish();
			}
		}
	}
}
