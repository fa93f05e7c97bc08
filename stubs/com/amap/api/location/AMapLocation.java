// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK): an android.location.Location
// with the address android.location.Geocoder gave for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address;

    AMapLocation(Location fix, String address) {
        super(fix);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
