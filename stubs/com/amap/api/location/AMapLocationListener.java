// Stand-in for the AMap location SDK's listener (the real SDK needs its cloud service and key).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
