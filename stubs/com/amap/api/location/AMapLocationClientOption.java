// Stand-in for the AMap location SDK's options.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }
}
