// Stand-in for the AMap location SDK's client options (the real SDK needs its cloud service and key).
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean mOnceLocation;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }
}
