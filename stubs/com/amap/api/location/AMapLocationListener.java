// Stand-in for com.amap.api.location.AMapLocationListener (AMap location SDK): gets the fix of an
// AMapLocationClient, or null when the device has none.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
