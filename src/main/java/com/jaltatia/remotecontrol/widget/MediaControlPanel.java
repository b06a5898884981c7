/*
 * A media remote-control panel. It inflates its layout and measures the layout's natural size to
 * find the center that MediaControlGestureHandler turns around. It passes every touch to a
 * TouchGestureDetector wired to that handler. The button methods send previous, play/pause and
 * next keys through RemoteControl and show a choose-device toast when a send returns false. The
 * play/pause icon follows the static MediaControlBroadcastReceiver.currentState: it is set at
 * construction, flipped by togglePausePlay and refreshed by PlaybackStateListener.
 */
package com.jaltatia.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortenia.remotecontrol.protocol.command.MediaPlayerState;
import com.dortenia.remotecontrol.util.RemoteControl;
import com.jaltatia.remotecontrol.MediaControlBroadcastReceiver;
import com.jaltatia.remotecontrol.R;
import com.jaltatia.remotecontrol.TouchGestureDetector;
import com.jaltatia.remotecontrol.GestureListener;

public class MediaControlPanel extends RelativeLayout {

	/**
	 * Raw key codes passed to RemoteControl; the gesture handler reads keyFastForward and
	 * keyRewind.
	 */
	public final int keyNextMedia = 222;
	public final int keyPreviousMedia = 223;
	public final int keyPlayPause = 85;
	public final int keyFastForward = 224;
	public final int keyRewind = 225;
	/**
	 * 面板内圆形阈值
	 * */
	int innerRadius;
	int halfWidth;
	int halfHeight;
	ImageView previousButton;
	ImageView pausePlayButton;
	ImageView nextButton;
	/**快进和快退时的步长*/
	int seekStep;
	Context context;
	TouchGestureDetector touchHandler;
	MotionEvent lastEvent;
	/**
	 * Field initializers run after super(), so this handler exists before the constructor body and
	 * holds the panel whose center and lastEvent it uses.
	 */
	GestureListener gestureListener = new MediaControlGestureHandler(this);
	private RelativeLayout controlPanel;

	public MediaControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.media_control_panel, this);
		this.context = context;
		previousButton = (ImageView) findViewById(R.id.previous_media_button);
		pausePlayButton = (ImageView) findViewById(R.id.pause_play_button);
		nextButton = (ImageView) findViewById(R.id.next_media_button);
		controlPanel = (RelativeLayout) findViewById(R.id.media_control_panel);

		// Measuring with UNSPECIFIED specs gives the layout's own desired size before any layout
		// pass, and the center comes from that size.
		int width = measureWidth(controlPanel);
		int height = measureHeight(controlPanel);
		//控制面板的中心和内圆半径
		halfWidth = width / 2;
		halfHeight = height / 2;
		// Integer arithmetic: a height of 400 gives 7 * 400 / 20 = 140.
		innerRadius = 7 * height / 20;
		touchHandler = new TouchGestureDetector(null, gestureListener);
		setPausePlayButton(MediaControlBroadcastReceiver.currentState);

		// Integer division truncates: a duration of 3600000 gives a step of 200, and any duration
		// under 18000 gives 0.
		seekStep = MediaControlBroadcastReceiver.duration / 18000;
		// Registers the panel so later playback state reports update the icon.
		MediaControlBroadcastReceiver
				.setListener(new PlaybackStateListener(this));
	}

	/** 手动测量View的宽度 */
	public static int measureWidth(View view) {
		int widthMeasureSpec = MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		// measure must run before getMeasuredWidth returns a valid value; measureHeight repeats
		// the same pass.
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredWidth();
	}

	/** 手动测量View的高度 */
	public static int measureHeight(View view) {
		int widthMeasureSpec = MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}

	void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void sendPreviousKey() {
		if (!RemoteControl.sendStreamConfig(keyPreviousMedia, false, false)) {
			showMessage(context.getString(R.string.choose_device));
		}
	}

	public void togglePausePlay() {
		if (!RemoteControl.sendStreamConfig(keyPlayPause, false, false)) {
			showMessage(context.getString(R.string.choose_device));
		}
		// The state and icon flip even when the send fails; any state other than pause or play is
		// left unchanged.
		if (MediaControlBroadcastReceiver.currentState == MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PAUSE) {
			pausePlayButton.setImageResource(R.drawable.mediacontrol_play);
			MediaControlBroadcastReceiver.currentState =MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PLAY;
		} else if (MediaControlBroadcastReceiver.currentState ==  MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PLAY) {
			pausePlayButton.setImageResource(R.drawable.mediacontrol_pause);
			MediaControlBroadcastReceiver.currentState = MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PAUSE;
		} 

	}

	public void sendNextKey() {
		if (!RemoteControl.sendStreamConfig(keyNextMedia, false, false)) {
			showMessage(context.getString(R.string.choose_device));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchHandler.onTouchEvent(event);
	}

	public void setPausePlayButton(MediaPlayerState state) {
		// A paused or finished state shows the pause drawable, a playing or started state shows
		// the play drawable, and any other state, null included, leaves the icon as it is.
		if (state == MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PAUSE || state == MediaPlayerState.MEDIA_PLAYER_STATE_FINISHED) {
			pausePlayButton.setImageResource(R.drawable.mediacontrol_pause);
		} else if (state == MediaPlayerState.MEDIA_PLAYER_STATE_INTO_PLAY || state == MediaPlayerState.MEDIA_PLAYER_STATE_STARTED) {
			pausePlayButton.setImageResource(R.drawable.mediacontrol_play);
		}
	}
}
