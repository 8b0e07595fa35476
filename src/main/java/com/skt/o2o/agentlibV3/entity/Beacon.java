/*
 * Turns one raw advertisement record into a beacon snapshot by reading fixed byte positions for
 * the UUID, major, minor and measured power, and stamps it with the creation time. The device
 * field is transient, so it is dropped when the object is serialized, while address keeps the
 * device's address.
 */
package com.skt.o2o.agentlibV3.entity;

import android.bluetooth.BluetoothDevice;

import com.skt.o2o.agentlibV3.util.AgentUtil;

import java.io.Serializable;

public class Beacon implements Serializable{

	public transient BluetoothDevice device;
	public String uuid;
	public int major;
	public int minor;
	public int rssi;
	public int power;
	public long timestamp;
	public String address;
	/**
	 * The record must have at least 30 bytes, since index 29 is read, and device must be non-null
	 * because getAddress is called on it.
	 */
	public Beacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.device = device;
		this.rssi = rssi;
		this.uuid = getProximityUUID(scanRecord);
		this.major = getMajor(scanRecord);
		this.minor = getMinor(scanRecord);
		this.power = getMeasuredPower(scanRecord);
		this.timestamp = System.currentTimeMillis();
		this.address = this.device.getAddress();
	}

	private int getMajor(byte[] scanRecord) {
		// Big-endian read of bytes 25 and 26, for example 0x01 then 0x02 gives 0x0102 = 258.
		int major = AgentUtil.toUnsigned(scanRecord[25]) << 8;
		major = major | (AgentUtil.toUnsigned(scanRecord[26]));

		return major;
	}

	private int getMeasuredPower(byte[] scanRecord) {

		// The byte is signed, so 0xC5 becomes -59, not 197.
		return (int) scanRecord[29];
	}
	private int getMinor(byte[] scanRecord) {
		int minor = AgentUtil.toUnsigned(scanRecord[27]) << 8;
		minor = minor | (AgentUtil.toUnsigned(scanRecord[28]));

		return minor;
	}
	private String getProximityUUID(byte[] scanRecord) {

		StringBuffer buf = new StringBuffer();
		// Bytes 9 to 24 are written as 8-4-4-4-12 hex groups joined by dashes; %02x prints a
		// negative byte such as -59 as "c5".
		buf.append(String.format("%02x%02x%02x%02x-", scanRecord[9], scanRecord[10], scanRecord[11], scanRecord[12]));
		buf.append(String.format("%02x%02x-", scanRecord[13], scanRecord[14]));
		buf.append(String.format("%02x%02x-", scanRecord[15], scanRecord[16]));
		buf.append(String.format("%02x%02x-", scanRecord[17], scanRecord[18]));
		buf.append(String.format("%02x%02x%02x%02x%02x%02x", scanRecord[19], scanRecord[20], scanRecord[21], scanRecord[22], scanRecord[23], scanRecord[24]));

		return buf.toString();

	}

}
