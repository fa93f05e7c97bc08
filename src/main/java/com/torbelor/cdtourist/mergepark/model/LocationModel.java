package com.torbelor.cdtourist.mergepark.model;

/**
 * 发给页面的定位结果
 */
public class LocationModel {
    private String address;
    private double lng;
    private double lat;
    private String deviceId;

    public LocationModel(String address, double lng, double lat, String deviceId) {
        this.address = address;
        this.lng = lng;
        this.lat = lat;
        this.deviceId = deviceId;
    }
}
