// Stand-in for the AMap location SDK's result: a place (city, longitude, latitude) or an error text.
package com.amap.api.location;

public class AMapLocation {
    private final String city, errorInfo;
    private final double longitude, latitude;

    AMapLocation(String city, double longitude, double latitude, String errorInfo) {
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
        this.errorInfo = errorInfo;
    }

    public String getCity() { return city; }

    public String getAddress() { return city; }

    public double getLongitude() { return longitude; }

    public double getLatitude() { return latitude; }

    public String getErrorInfo() { return errorInfo; }
}
