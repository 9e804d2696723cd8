/*
 * Mutable holder that pairs an Android BluetoothDevice with an RSSI value; until set, the fields
 * are null and 0.
 */
package com.dralanix.Grenergy.modules.ble.domain;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceAndRssi {
	BluetoothDevice ble;
	int rssi;
	public BluetoothDevice getBle() {
		return ble;
	}
	public void setBle(BluetoothDevice ble) {
		this.ble = ble;
	}
	public int getRssi() {
		return rssi;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
}
