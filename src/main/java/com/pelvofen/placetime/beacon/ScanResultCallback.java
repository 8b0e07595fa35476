/*
 * Applies the same beacon filtering as BeaconScanner to results from the newer ScanCallback API,
 * keeping the most recent decoded record in BleScanner.state and appending unseen major/minor
 * pairs to the parallel arrays in LibraryConfig.
 */
package com.pelvofen.placetime.beacon;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

final class ScanResultCallback extends ScanCallback
{
	ScanResultCallback(BleScanner bleScanner)
    {
        super();
    }

    @Override
    public final void onScanResult( int callbackType, ScanResult result )
    {
        // Results are stored only while scanState is below LibraryConfig.capacity, the limit on
        // how many beacons are kept.
        if (LibraryConfig.scanState < LibraryConfig.capacity)
        {
            boolean preScanned = false;
            // Cleared first so that a result skipped for lacking a scan record leaves null here,
            // not the previous beacon.
            BleScanner.state = null;
            // A result without a scan record carries no beacon data and is skipped.
            if (result.getScanRecord() == null)
            {
                return;
            }
            BleScanner.state = new IBeaconRecord( result.getScanRecord().getBytes(), result.getRssi() );

            // Ignore 108, 173, 0, 215, 216 if scanActive is not true
            if (! LibraryConfig.scanActive
                    && ( BleScanner.state.major == 108
                         || BleScanner.state.major == 173
                         || BleScanner.state.major == 0
                         || BleScanner.state.major == 215
                         || BleScanner.state.major == 216 ) )
            {
                return;
            }

            if (BleScanner.state.rssi > -200
                    && BleScanner.state.major > 0)
            {
                if (LibraryConfig.scanState > 0)
                {
                    // Only the filled slots 0 to scanState - 1 are searched; a pair matches when
                    // both the major and minor strings are equal.
                    for (int i = 0; i < LibraryConfig.scanState; i++)
                    {
                        if (String.valueOf(BleScanner.state.major).equals( LibraryConfig.scanHistory[i] )
                                && String.valueOf(BleScanner.state.minor).equals( LibraryConfig.scanAddresses[i] ) )
                        {
                            preScanned = true;
                            break;
                        }

                    }	// END for

                    if (preScanned )
                    {
                        return;
                    }
                }

                LibraryConfig.scanHistory[LibraryConfig.scanState] = String.valueOf( BleScanner.state.major );
                LibraryConfig.scanAddresses[LibraryConfig.scanState] = String.valueOf( BleScanner.state.minor );
                LibraryConfig.scanRssi[LibraryConfig.scanState] = BleScanner.state.rssi;
                // Advancing scanState only after all three writes keeps the arrays aligned at the
                // same index.
                LibraryConfig.scanState++;
            }
        }
    }

    /**
     * Batched results are not handled, so a scan in batch mode stores nothing.
     */
    @Override
    public final void onBatchScanResults( List< ScanResult > results )
    {
    }

    @Override
    public final void onScanFailed( int errorCode )
    {
    }
}
