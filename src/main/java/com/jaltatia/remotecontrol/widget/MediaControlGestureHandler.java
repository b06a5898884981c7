/*
 * Uses the same center-angle drag scheme as the common panel, but with a 10-degree step. Turns in
 * the upper half send volume keys, and turns in the lower half send fast-forward or rewind with
 * the panel's seekStep as the level. onTouch stores the detector's down event in panel.lastEvent,
 * and onMove measures against it and replaces it after each key. Every other callback is empty.
 */
package com.jaltatia.remotecontrol.widget;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dortenia.remotecontrol.util.RemoteControl;
import com.jaltatia.remotecontrol.GestureListener;
import com.jaltatia.remotecontrol.R;

class MediaControlGestureHandler implements GestureListener {
	final MediaControlPanel panel;

	MediaControlGestureHandler(MediaControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onTouch(MotionEvent e) {
		// onMove reads lastEvent before any null check, so a touch must arrive first.
		panel.lastEvent = panel.touchHandler.getDownEvent();

	}

	@Override
	public void onMove(MotionEvent event) {
		float dpx1 = event.getX() - panel.halfWidth;
		float dpy1 = event.getY() - panel.halfHeight;
		double angleCurrent = Math.acos(dpx1
				/ Math.sqrt(dpx1 * dpx1 + dpy1 * dpy1))
				* 180.0 / Math.PI;
		float dpx2 = panel.lastEvent.getX() - panel.halfWidth;
		float dpy2 = panel.lastEvent.getY() - panel.halfHeight;
		double anglePrevious = Math.acos(dpx2
				/ Math.sqrt(dpx2 * dpx2 + dpy2 * dpy2))
				* 180.0 / Math.PI;
		Log.v("CommonPanel", "angleCurrent:" + angleCurrent + ","
				+ "anglePrevious:" + anglePrevious);

		if (event.getY() < panel.halfHeight) {
			// Example: going from 95 to 83 degrees is a change of -12, past -10, so VOLUME_UP is
			// sent in the upper half and FAST_FORWARD in the lower half.
			if (angleCurrent - anglePrevious > 10
					|| angleCurrent - anglePrevious < -10) {

				if (angleCurrent - anglePrevious < -10) {

					Log.v("CommonPanel1", "VOLUME_UP");
					if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_VOLUME_UP, false,
									false)) {
						panel.showMessage(panel.context
								.getString(R.string.choose_device));
					}
				} else if (angleCurrent - anglePrevious > 10) {

					Log.v("CommonPanel1", "VOLUME_DOWN");
					if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_VOLUME_DOWN,
									false, false)) {
						panel.showMessage(panel.context
								.getString(R.string.choose_device));
					}
				}
				if (panel.lastEvent != null) {
					panel.lastEvent.recycle();
				}
				// MotionEvent.obtain makes a copy that outlives the framework's event; the old
				// stored event is recycled first.
				panel.lastEvent = MotionEvent.obtain(event);
			}
		} else {
			if (angleCurrent - anglePrevious > 10
					|| angleCurrent - anglePrevious < -10) {

				if (angleCurrent - anglePrevious < -10) {

					Log.v("CommonPanel1", "FAST_FORWARD");
					// The level is seekStep for fast-forward and its negation for rewind; when
					// seekStep is 0, both keys are still sent with level 0.
					if (!RemoteControl.sendStreamConfigLevel(panel.keyFastForward, false,
									false, panel.seekStep)) {
						panel.showMessage(panel.context
								.getString(R.string.choose_device));
					}
				} else if (angleCurrent - anglePrevious > 10) {

					Log.v("CommonPanel1", "REWIND");
					if (!RemoteControl.sendStreamConfigLevel(panel.keyRewind, false,
									false, -panel.seekStep)) {
						panel.showMessage(panel.context
								.getString(R.string.choose_device));
					}
				}
				if (panel.lastEvent != null) {
					panel.lastEvent.recycle();
				}
				panel.lastEvent = MotionEvent.obtain(event);
			}
		}

	}

	@Override
	public void onUp(MotionEvent e) {

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onLongPressMove(MotionEvent e) {

	}

	@Override
	public void onTwoFingerLongPress(MotionEvent e) {

	}

	@Override
	public void onTwoFingerStartScaling(MotionEvent event1, MotionEvent event2) {

	}

	@Override
	public void onTwoFingerScalingMove(MotionEvent event) {

	}

	@Override
	public void onTwoFingerStartSlip(MotionEvent e) {

	}

	@Override
	public void onTwoFingerSlipMove(MotionEvent e) {

	}

	@Override
	public void onTap(MotionEvent e) {

	}

}
