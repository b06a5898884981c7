/*
 * Turns one-finger drags around the panel's center into remote key presses. Drags in the upper
 * half send volume keys, and drags in the lower half send the panel's zoom keys. onTouch stores
 * the detector's down event in panel.touchEvent. Each onMove compares the current point's angle
 * with the stored point's angle, sends one key once the turn passes 15 degrees, and then makes the
 * current point the new stored point.
 */
package com.jaltatia.remotecontrol.widget;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dortenia.remotecontrol.util.RemoteControl;
import com.jaltatia.remotecontrol.GestureListener;
import com.jaltatia.remotecontrol.R;

class CommonPanelGestureHandler implements GestureListener {
	final CommonPanel panel;

	CommonPanelGestureHandler(CommonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onLongPressMove(MotionEvent event) {

	}

	@Override
	public void onTouch(MotionEvent event) {
		// This must run before onMove, which reads touchEvent without a null check.
		panel.touchEvent = panel.touchController.getDownEvent();
	}

	@Override
	public void onTwoFingerScalingMove(MotionEvent event) {

	}

	@Override
	public void onTwoFingerStartScaling(MotionEvent event1, MotionEvent event2) {

	}

	@Override
	public void onTwoFingerLongPress(MotionEvent event) {

	}

	@Override
	public void onTwoFingerStartSlip(MotionEvent event) {

	}

	@Override
	public void onTwoFingerSlipMove(MotionEvent event) {

	}

	@Override
	public void onUp(MotionEvent event) {
		Log.v("CommonPanel", "onUp");

	}

	@Override
	public void onMove(MotionEvent event) {
		float dpx1 = event.getX() - panel.halfWidth;
		float dpy1 = event.getY() - panel.halfHeight;
		// acos(dx / distance) gives the angle from the positive x axis in degrees, from 0 to 180,
		// and ignores which side of the center y is on; a touch exactly at the center gives NaN,
		// so every comparison below is false.
		double angleCurrent = Math.acos(dpx1
				/ Math.sqrt(dpx1 * dpx1 + dpy1 * dpy1))
				* 180.0 / Math.PI;
		float dpx2 = panel.touchEvent.getX() - panel.halfWidth;
		float dpy2 = panel.touchEvent.getY() - panel.halfHeight;
		double anglePrevious = Math.acos(dpx2
				/ Math.sqrt(dpx2 * dpx2 + dpy2 * dpy2))
				* 180.0 / Math.PI;
		Log.v("CommonPanel", "angleCurrent:" + angleCurrent + ","
				+ "anglePrevious:" + anglePrevious);

		// Screen y grows downward, so this branch is the upper half; here a falling angle means
		// the finger moves left to right, while in the lower half it means right to left.
		if (event.getY() < panel.halfHeight) {
			// Example: a previous angle of 100 and a current one of 80 give -20, which is under
			// -15, so VOLUME_UP is sent; a change of 10 sends nothing and keeps the old stored
			// point, so small moves add up.
			if (angleCurrent - anglePrevious > 15.0
					|| angleCurrent - anglePrevious < -15.0) {

				if (angleCurrent - anglePrevious < -15.0) {
					
					Log.v("CommonPanel1", "VOLUME_UP");
					if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_VOLUME_UP, false,
									false)) {
						panel.handleAction(panel.context
								.getString(R.string.choose_device));
					}
				} else if (angleCurrent - anglePrevious > 15.0) {

					Log.v("CommonPanel1", "VOLUME_DOWN");
					if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_VOLUME_DOWN,
									false, false)) {
						panel.handleAction(panel.context
								.getString(R.string.choose_device));
					}
				}
				// The stored point is replaced with a copy of this event and the old one is
				// recycled, so the next key needs another 15-degree turn from here.
				if (panel.touchEvent != null) {
					panel.touchEvent.recycle();
				}
				panel.touchEvent = MotionEvent.obtain(event);
			}
		} else {
			if (angleCurrent - anglePrevious > 15.0
					|| angleCurrent - anglePrevious < -15.0) {

				if (angleCurrent - anglePrevious < -15.0) {
					
					Log.v("CommonPanel1", "ZOOM_IN");
					if (!RemoteControl.sendStreamConfig(panel.keyZoomIn, false,
									false)) {
						panel.handleAction(panel.context
								.getString(R.string.choose_device));
					}
				} else if (angleCurrent - anglePrevious > 15.0) {

					Log.v("CommonPanel1", "ZOOM_OUT");
					if (!RemoteControl.sendStreamConfig(panel.keyZoomOut, false,
									false)) {
						panel.handleAction(panel.context
								.getString(R.string.choose_device));
					}
				}
				if (panel.touchEvent != null) {
					panel.touchEvent.recycle();
				}
				panel.touchEvent = MotionEvent.obtain(event);
			}
		}

	}

	@Override
	public void onTap(MotionEvent event) {

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

}
