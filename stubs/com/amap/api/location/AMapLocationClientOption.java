// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location SDK): the options an
// AMapLocationClient logs when it locates.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * This stub has only Hight_Accuracy; the real enum also offers Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean cacheEnable = true;
    boolean onceLocation;
    boolean needAddress = true;
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }
}
