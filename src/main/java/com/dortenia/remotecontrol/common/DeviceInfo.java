/*
 * Holds one box's details. DeviceInfoStore keys its maps by the address and rebuilds an info when
 * a box's name or version changes.
 */
package com.dortenia.remotecontrol.common;

/**
 * A TV box: its name, address and protocol version. Two infos are the same box when their
 * addresses are equal.
 */
public class DeviceInfo {

	private String name;
	private String address;
	private DeviceVersion version;
	/**
	 * DeviceInfoStore fills this with seconds since the epoch when a box answers.
	 */
	private int time;
	private int iconId;

	public DeviceInfo(String name, String address, DeviceVersion version, int time, int iconId) {
		this.name = name;
		this.address = address;
		this.version = version;
		this.time = time;
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public DeviceVersion getVersion() {
		return version;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getIconId() {
		return iconId;
	}

	@Override
	public boolean equals(Object o) {
		// Name, version, time and icon are ignored, so an updated info equals the one it replaces.
		return o instanceof DeviceInfo && address != null && address.equals(((DeviceInfo) o).address);
	}

	@Override
	public int hashCode() {
		// Hashes only the address, matching equals.
		return address == null ? 0 : address.hashCode();
	}
}
