/*
 * Handles legacy Bluetooth LE scan callbacks: each advertisement is decoded into an IBeaconRecord
 * and, if new, appended to the parallel arrays scanHistory, scanAddresses and scanRssi in
 * LibraryConfig. LibraryConfig.scanState is both the count of stored beacons and the next free
 * index, so the three arrays stay aligned.
 */
package com.pelvofen.placetime.beacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

@TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR2 )
public final class BeaconScanner
{
	private static IBeaconRecord lastRecord;
	
	public static final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public final void onLeScan( BluetoothDevice device, int rssi, byte[] scanRecord )
		{
			// Nothing is stored after ten beacons, so each array needs at least ten slots.
			if ( LibraryConfig.scanState < 10 )
			{
				boolean preScanned = false;
				lastRecord = null;
				lastRecord = new IBeaconRecord( scanRecord, rssi );
				
				// Ignore 108, 173, 0, 215, 216 if scanActive is not true
				if ( !LibraryConfig.scanActive
						&& ( lastRecord.major == 108
								|| lastRecord.major == 173
								|| lastRecord.major == 0
								|| lastRecord.major == 215 
								|| lastRecord.major == 216 ) )
				{
					return;
				}
				
				// Records that aren't iBeacons or carry another UUID come back with major 0 and
				// are dropped by this test.
				if ( lastRecord.rssi > -200 
						&& lastRecord.major > 0 )
				{
					if ( LibraryConfig.scanState > 0 )
					{
						for ( int i = 0; i < LibraryConfig.capacity; i++ )
						{
							// Major and minor are compared as decimal strings, e.g. major 300
							// matches the stored "300".
							if ( String.valueOf( lastRecord.major ).equals( LibraryConfig.scanHistory[i] )
									&& String.valueOf( lastRecord.minor ).equals( LibraryConfig.scanAddresses[i] ) )
							{
								preScanned = true;
								break;
							}
						}	// END for
						
						if ( preScanned )
						{
							return;
						}
					}
					
					LibraryConfig.scanHistory[LibraryConfig.scanState] = String.valueOf( lastRecord.major );
					LibraryConfig.scanAddresses[LibraryConfig.scanState] = String.valueOf( lastRecord.minor );
					LibraryConfig.scanRssi[LibraryConfig.scanState] = lastRecord.rssi;
					LibraryConfig.scanState++;
				}
			}
		}
	};
}
