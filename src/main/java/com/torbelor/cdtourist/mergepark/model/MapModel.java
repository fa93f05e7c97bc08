package com.torbelor.cdtourist.mergepark.model;

/**
 * 要在地图应用中打开的地点
 */
public class MapModel {
    public String name;
    public double lat;
    public double lng;
}
