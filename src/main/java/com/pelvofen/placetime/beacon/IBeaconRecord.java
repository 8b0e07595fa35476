/*
 * Decodes one BLE advertisement into an iBeacon UUID, major, minor and signal strength. The
 * constructor looks for the iBeacon prefix at byte offsets 2 to 5, then reads the 16-byte UUID and
 * two big-endian 16-bit values after it; only the one UUID checked below keeps its major, minor
 * and RSSI.
 */
package com.pelvofen.placetime.beacon;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public final class IBeaconRecord
{
	private static final char[] hexDigits = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	
	private String uuid;
	public int major;
	public int minor;
	public int rssi;
	
	public IBeaconRecord( byte[] scanRecord, int rssi )
	{
		int startByte = 2;
		
		boolean isBeacon = false;
		
		// Checking for null before length keeps a null record from throwing; the loop then ends
		// with isBeacon false, so major and minor stay 0.
		while ( startByte <= 5 && scanRecord != null && startByte + 3 < scanRecord.length )
		{
			if ( ((int) scanRecord[startByte] & 0xff) == 0x4c && // Apple company identifier
				 ((int) scanRecord[startByte + 1] & 0xff) == 0x00 &&
				 ((int) scanRecord[startByte + 2] & 0xff) == 0x02 && // Identifies an iBeacon
				 ((int) scanRecord[startByte + 3] & 0xff) == 0x15 ) // Identifies correct data length
			{
				isBeacon = true;
				break;
			}
			
			// Other advertisement layout: reported as an empty record
			if ( ((int) scanRecord[startByte] & 0xff) == 0x2d &&
				 ((int) scanRecord[startByte + 1] & 0xff) == 0x24 &&
				 ((int) scanRecord[startByte + 2] & 0xff) == 0xbf &&
				 ((int) scanRecord[startByte + 3] & 0xff) == 0x16 )
			{
				isBeacon = false;
				major = 0;
				minor = 0;
				uuid = "00000000-0000-0000-0000-000000000000";
			}
			
			startByte++;
		}
		
		// The payload needs 24 bytes from startByte: 4 prefix bytes, 16 UUID bytes, then 2 for
		// major and 2 for minor; a prefix found at offset 5 needs a record of at least 29 bytes.
		if ( isBeacon && startByte + 24 <= scanRecord.length )
		{
			byte[] uuidBytes = new byte[16];
			System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
			String hexString = toHex( uuidBytes );
			
			uuid = 	hexString.substring(0, 8) + "-" +
					hexString.substring(8, 12) + "-" +
					hexString.substring(12, 16) + "-" +
					hexString.substring(16, 20) + "-" +
					hexString.substring(20, 32);
			
			// Only the expected UUID yields major/minor values
			if ( uuid.toLowerCase().equals( "8fef2e11-d140-2ed1-2eb1-4138edcabe09" ) )
			{
				// Big-endian: bytes 0x01 and 0x2C give (1 << 8) + 44 = 300.
				major = ( ( (int) scanRecord[startByte + 20] & 0xff ) << 8) + ( (int) scanRecord[startByte + 21] & 0xff );
				minor = ( ( (int) scanRecord[startByte + 22] & 0xff ) << 8) + ( (int) scanRecord[startByte + 23] & 0xff );
				
				this.rssi = rssi;
			}
			else
			{
				major = 0;
				minor = 0;
				
				// RSSI : -1,000
				this.rssi = -1000;
			}
		}
	}
	
	/**
	 * Writes two lowercase hex characters per byte, high nibble first, so 16 UUID bytes become the
	 * 32 characters split up above.
	 */
	private static String toHex( byte[] bytes )
	{
		int len = bytes.length;
		char[] out = new char[len << 1];
		
		for ( int i = 0; i < bytes.length; i++ )
		{
			int b = (int) bytes[i] & 0xff; // remove sign; convert byte to int
			out[(i << 1)] = hexDigits[b >>> 4]; // upper-4-bits number
			out[(i << 1) + 1] = hexDigits[b & 0x0f]; // lower-4-bits number
		}
		
		return new String(out);
	}
}
