/*
 * Backs the device selection list with DeviceInfo objects that the activity and its listeners edit
 * in place through getDevices and replaceDevices. Each row shows a device's name and address. The
 * row matching the service's selected device gets a highlight colour, and every other row stays
 * transparent.
 */
package com.jaltatia.remotecontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortenia.remotecontrol.common.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends ArrayAdapter {
    final DevicesSelectActivity activity;
    private LayoutInflater inflater;
    private List items;

    public DeviceListAdapter(DevicesSelectActivity activity, Context context, List devices) {
        super(context, 0, devices);
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        // A null argument is swapped for an empty list, so the accessors below never operate on a
        // null list.
        if (devices == null) {
            devices = new ArrayList();
        }
        this.items = devices;
    }

    public DeviceInfo getDevice(int position) {
        // Positions at or past the end yield null instead of throwing; e.g. with 3 devices,
        // position 3 returns null.
        if (position < this.items.size()) {
            return (DeviceInfo) this.items.get(position);
        }
        return null;
    }

    public void clearDevices() {
        this.items.clear();
    }

    /**
     * This clears and refills the same list object, so anyone holding the reference from
     * getDevices sees the new contents.
     */
    public void replaceDevices(List devices) {
        this.items.clear();
        this.items.addAll(devices);
    }

    public List getDevices() {
        return this.items;
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        this.activity.logDebug("deviceAdapter getView:" + position);
        // Rows are recycled: a new view and holder are built only when no old view is offered;
        // otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.refresh_item, (ViewGroup) null);
            holder.titleView = (TextView) convertView.findViewById(R.id.device_name);
            holder.summaryView = (TextView) convertView.findViewById(R.id.device_addr);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        DeviceInfo device = getDevice(position);
        // When getDevice returns null, the view is returned without its text or colour being set.
        if (device != null) {
            this.activity.logDebug("file info:" + device.getName());
            holder.titleView.setText(device.getName());
            holder.summaryView.setText(device.getAddress());
            if (device.equals(this.activity.service.getSelectedDevice())) {
                convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.half_transparent_shamrock));
            } else {
                convertView.setBackgroundColor(this.activity.getResources().getColor(R.color.transparence));
            }
        }
        return convertView;
    }
}
