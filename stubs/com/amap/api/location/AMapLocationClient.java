// Stand-in for the AMap location client: there is no positioning service here, so each start reports an error.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(null, 0, 0, "no positioning service"));
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
