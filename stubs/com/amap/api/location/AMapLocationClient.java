// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK; the real one reaches
// AMap's servers): each startLocation locates once on the device's LocationManager (the newest
// last known fix of the GPS and network providers), looks the address up with
// android.location.Geocoder and hands the AMapLocation, or null without a fix, to the listener on
// the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    /**
     * Both privacy calls do nothing in this stub; the real SDK keeps the consent it needs before
     * it will locate.
     */
    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Options are only logged here; the real client keeps locating unless onceLocation is set.
     * Here the fix lookup and geocoding block the calling thread.
     */
    public void startLocation() {
        Log.i("AMapLocation", "start: mode " + option.mode + ", once " + option.onceLocation
                + ", cache " + option.cacheEnable + ", address " + option.needAddress);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        final AMapLocation location = fix == null ? null : new AMapLocation(fix, address(fix));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }

    private String address(Location fix) {
        try {
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            Log.e("AMapLocation", "no address: " + e.getMessage());
            return null;
        }
    }
}
