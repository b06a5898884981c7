/*
 * Holds a device list row's title and summary views along with its owning DeviceListAdapter.
 */
package com.jaltatia.remotecontrol;

import android.widget.TextView;

public final class ItemViewHolder
{
	final DeviceListAdapter owner;

	public TextView titleView;
	public TextView summaryView;

	public ItemViewHolder(DeviceListAdapter adapter) {
		this.owner = adapter;
	}
}
