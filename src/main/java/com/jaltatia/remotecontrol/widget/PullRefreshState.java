/*
 * Three constants naming the states of a pull-refresh view.
 */
package com.jaltatia.remotecontrol.widget;

enum PullRefreshState {
	NORMAL, DRAGGING, REFRESHING
}
