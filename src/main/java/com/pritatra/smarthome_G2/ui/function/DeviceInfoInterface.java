/*
 * Callback interface that hands one device value update to a listener.
 */
package com.pritatra.smarthome_G2.ui.function;

import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;

public interface DeviceInfoInterface {
    void onValueChanged(DeviceValueInfo info);
}
