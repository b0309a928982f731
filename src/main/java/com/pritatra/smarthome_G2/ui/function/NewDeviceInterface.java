package com.pritatra.smarthome_G2.ui.function;

import com.pritatra.smarthome_G2.data.entities.NotifyDeviceResult;

/**
 * Callback for a device-discovery notification result.
 */
public interface NewDeviceInterface {
    void onNewDevice(NotifyDeviceResult notifyDeviceResult);
}
