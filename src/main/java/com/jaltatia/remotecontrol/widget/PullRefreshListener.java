/*
 * Callback interface with one method that receives a PullRefreshView.
 */
package com.jaltatia.remotecontrol.widget;

public interface PullRefreshListener {
	void onRefresh(PullRefreshView view);
}
