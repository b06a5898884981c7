package com.jaltatia.remotecontrol.widget;

/**
 * touch point
 */
public class TouchPoint {
	/**
	 * x,y : touch location on screen, client's x,y
	 * pressure : Returns the current pressure of this event for the given
	 * pointer index. pointerId : Returns the pointer identifier associated with
	 * a particular pointer data index in this event.
	 */
	float x, y, pressure;
	int pointerId;

	/**
	 * Plain holder for one pointer sample. The fields are package-private and are set only here.
	 */
	public TouchPoint(float x, float y, float pressure, int pointerId) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
		this.pointerId = pointerId;
	}

}
