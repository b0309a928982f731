// Stand-in for the AMap location SDK's fix (the real SDK needs its cloud service and key).
package com.amap.api.location;

public class AMapLocation {
    private final double mLongitude;
    private final double mLatitude;
    private final String mCity;
    private final String mErrorInfo;

    AMapLocation(double longitude, double latitude, String city, String errorInfo) {
        mLongitude = longitude;
        mLatitude = latitude;
        mCity = city;
        mErrorInfo = errorInfo;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddress() {
        // Gives the city, while the real SDK gives the full address.
        return mCity;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
