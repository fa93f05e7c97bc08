package com.torbelor.cdtourist.mergepark.callback;

/**
 * Outcome of a device ID check; granted receives deviceId, deny nothing.
 */
public interface ICheckDeviceIDCallback {
    void granted(String deviceId);
    void deny();
}
