/*
 * Receives a profile proxy from the Bluetooth adapter and logs the name, address and connection
 * state of every device connected on that profile. It then closes the proxy at once through the
 * default adapter, so each connection to the service yields a single logging pass. Disconnection
 * of the service is ignored.
 */
package com.skt.o2o.agentlibV3.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;

class ProfileServiceListener implements BluetoothProfile.ServiceListener {
    final BleBeaconScanner owner;

    ProfileServiceListener(BleBeaconScanner beaconScanner) {
        owner = beaconScanner;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
        for (BluetoothDevice device : mDevices) {
            owner.logger.logDebug("BLE", "onServiceConnected |" + device.getName() + " | " + device.getAddress() + " | " + proxy.getConnectionState(device) + "(connected = " + BluetoothProfile.STATE_CONNECTED + ")");
        }
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
