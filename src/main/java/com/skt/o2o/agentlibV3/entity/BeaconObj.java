/*
 * Reusable holder for one raw advertisement in a fixed 128-byte buffer. copyObj fills the buffer,
 * and parseRecord then walks it as length/type/data structures, setting uuid, major, minor and
 * power for an iBeacon or the tlm fields for an Eddystone TLM frame. cloneObj copies only the raw
 * record, rssi, address, timestamp and seqNo, so the target must call parseRecord itself before
 * its parsed fields are meaningful.
 */
package com.skt.o2o.agentlibV3.entity;

import android.util.Log;

import com.skt.o2o.agentlibV3.util.AgentUtil;

public class BeaconObj {
	
	private static final int RECORD_SIZE = 128;

	public final byte[] scanRecord = new byte[RECORD_SIZE];
	public String uuid;
	public int major;
	public int minor;
	public int rssi;
	public int power;
	public long timestamp;
	public String address;
	public int seqNo;
	public boolean isBusy = false;
	public int beaconType = 0;

	public final static int BT_IBEACON = 1;
	public final static int BT_EDDYSTONE = 2;

	public int tlmVer = 0;
	public int tlmVoltage = 0;
	public int tlmTemp = 0;
	public int tlmPduCnt = 0;
	public boolean isTlmExist = false;
	
	//비콘 파싱 부분
	
	// signed single byte
	private int get1byte(final int prevLen) {
		return scanRecord[prevLen];
	}
	/**
	 * Big-endian unsigned 16-bit read, for example 0x12 0x34 gives 4660.
	 */
	private int get2byte(final int prevLen) {
		return (AgentUtil.toUnsigned(scanRecord[prevLen]) << 8 | 
				AgentUtil.toUnsigned(scanRecord[prevLen + 1]));
	}
	/**
	 * Big-endian 32-bit read; if the first byte is 0x80 or more, the result is a negative int.
	 */
	private int get4byte(final int prevLen) {
		return (AgentUtil.toUnsigned(scanRecord[prevLen]) << 24 | AgentUtil.toUnsigned(scanRecord[prevLen + 1]) << 16 |
				AgentUtil.toUnsigned(scanRecord[prevLen + 2]) << 8|
				AgentUtil.toUnsigned(scanRecord[prevLen + 3]));
	}
	
	/**
	 * Produces 32 hex digits with no dashes, unlike the dashed form used in Beacon.
	 */
	private String getProximityUUID(final int pos) {
		StringBuffer buf = new StringBuffer();
		buf.append(String.format("%02x%02x%02x%02x", scanRecord[pos],
				scanRecord[pos + 1], scanRecord[pos + 2], scanRecord[pos + 3]));

		buf.append(String.format("%02x%02x", scanRecord[pos + 4],
				scanRecord[pos + 5]));

		buf.append(String.format("%02x%02x", scanRecord[pos + 6],
				scanRecord[pos + 7]));

		buf.append(String.format("%02x%02x", scanRecord[pos + 8],
				scanRecord[pos + 9]));

		buf.append(String.format("%02x%02x%02x%02x%02x%02x",
				scanRecord[pos + 10], scanRecord[pos + 11], scanRecord[pos + 12],
				scanRecord[pos + 13], scanRecord[pos + 14], scanRecord[pos + 15]));
		return buf.toString();
	}

	//tlm 파싱 부분
	private void parseEddystone(final int pos, final int len) {
		// pos points at the data after the type byte, where pos and pos+1 hold the 0xAA 0xFE
		// service UUID. The frame type at pos+2 must be 0x20, and len must be 0x11, which is the
		// type byte plus 16 data bytes.
		if (scanRecord[pos + 2] != 0x20 ||
		    len != 0x11) return;

		isTlmExist = true;
		
		tlmVer = get1byte(pos + 3);
		tlmVoltage = get2byte(pos + 4);
		tlmTemp = get2byte(pos + 6);
		tlmPduCnt = get4byte(pos + 8);

		Log.d("BEACON", "tlmVer=" + tlmVer + " tlmVoltage=" + tlmVoltage +
				" tlmTemp=" + tlmTemp);
	}

	/**
	 * pos is the start of the manufacturer data 4C 00 02 15. The UUID follows at pos+4 to pos+19,
	 * then major and minor as 16-bit values, then signed power at pos+24.
	 */
	private void parseiBeacon(final int pos) {
		uuid = getProximityUUID(pos + 4);
		major = get2byte(pos + 20);
		minor = get2byte(pos + 22);
		power = get1byte(pos + 24);

		Log.d("BEACON", "mac=" + address + " uuid=" + uuid + " major=" + major + " minor=" + minor + " power=" + power);
	}
	
	public void cloneObj(BeaconObj obj) {
		obj.rssi = rssi;
		obj.address = address;
		obj.timestamp = timestamp;
		obj.seqNo = seqNo;
		System.arraycopy(scanRecord, 0, obj.scanRecord, 0, scanRecord.length);
	}
	
	/**
	 * A record longer than 128 bytes is cut to 128. A shorter one overwrites only its own length,
	 * so later bytes keep their earlier contents.
	 */
	public void copyObj(String address, int rssi, byte[] record, int seqNo) {

		final int rlen = record.length;

		final int len = (rlen <= scanRecord.length ? rlen : RECORD_SIZE);

		this.rssi = rssi;
		this.address = address;

		System.arraycopy(record, 0, scanRecord, 0, len);

		this.timestamp = System.currentTimeMillis();

		this.seqNo = seqNo;
	}

	/**
	 * Same as the other copyObj, but rssi and address keep their current values.
	 */
	public void copyObj(byte[] record, int seqNo) {

		final int rlen = record.length;

		final int len = (rlen <= scanRecord.length ? rlen : RECORD_SIZE);
		   
		System.arraycopy(record, 0, scanRecord, 0, len);

		this.timestamp = System.currentTimeMillis();

		this.seqNo = seqNo;

	}

	public int parseRecord() {
		// Results from an earlier parse are reset first, so a record with neither beacon type
		// returns 0 and clears the tlm fields.
		beaconType = 0;
		isTlmExist = false;
		tlmVer = tlmVoltage = tlmTemp = tlmPduCnt = 0;
		int i = 0;
		// Eddystone service data (0x16) is parsed only if a 0x03 structure listing 0xAA 0xFE came
		// earlier in the same record.
		boolean isValidEty = false; // tlm 처리를 위해
		// i starts on a length byte, and len counts the type byte plus the data. For 02 01 06 1A
		// FF…, len is 2, the type is read at index 1, and i becomes 2. Then i += len - 1 gives 3,
		// the next length byte 0x1A.
		for (i = 0; i < scanRecord.length; ) {
			final byte lenByte = scanRecord[i++];
			final int len = lenByte & 0xff;
			if (len == 0) // end
				break;
			if (i + len > scanRecord.length) // AD structure exceeds record
				break;

			switch (scanRecord[i++]) { // scanRecord[i - 1] : AD Type
				case 0x03: // Complete 16-bit Service Class UUIDs
				{
					// 0xAA, 0xFE is known UUID - Eddystone
					if (len >= 3 && scanRecord[i] == (byte) 0xAA && scanRecord[i+1] == (byte) 0xFE) {
						isValidEty = true;
						beaconType = BT_EDDYSTONE;
					}
				}
					break;
				case 0x16: { // Service DATA
					if (isValidEty) // eddystone
					{
						if (len >= 4 && scanRecord[i] == (byte) 0xAA && scanRecord[i+1] == (byte) 0xFE)
							parseEddystone(i, len);
					}
				}
					break;
				case (byte) 0xff: // manufacturer specific data
				// lenByte is a signed byte, so lengths of 0x80 or more fail this test. 26 is the
				// type byte plus 4 prefix bytes, 16 UUID bytes, 2 major, 2 minor and 1 power byte.
				// If the prefix does not match, control falls into default.
				if (lenByte >= 26 && scanRecord[i + 0] == (byte) 0x4C &&
						scanRecord[i + 1] == (byte) 0x0 &&
						scanRecord[i + 2] == (byte) 0x2 &&
						scanRecord[i + 3] == (byte) 0x15 ) {
						beaconType = BT_IBEACON;
						parseiBeacon(i);
					break;
				}

				default:
					break;
			}
			// skip to the next AD structure
			i += len - 1;
		}

		// Returns 0 when nothing matched. If both kinds appear, the one parsed last wins.
		return beaconType;
	}

}
