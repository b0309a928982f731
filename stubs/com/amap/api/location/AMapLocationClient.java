// Stand-in for the AMap location SDK's client: reports the place that the system property
// "standin.location" gives as "longitude,latitude,city", or an error fix when none is set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mStarted = true;
        // Posts one fix per call even with once-location off, whereas the AMap client keeps
        // reporting at its interval until stopped; a stop or onDestroy before the post runs drops
        // the fix.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    mStarted = !mOption.isOnceLocation();
                    mListener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }

    private static AMapLocation locate() {
        String place = System.getProperty("standin.location", "");
        String[] parts = place.split(",", 3);
        if (parts.length < 3) {
            return new AMapLocation(0, 0, "", "no location: set standin.location=longitude,latitude,city");
        }
        try {
            return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), parts[2].trim(), "");
        } catch (NumberFormatException e) {
            return new AMapLocation(0, 0, "", "bad standin.location: " + place);
        }
    }
}
