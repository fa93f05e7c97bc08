package com.torbelor.cdtourist.mergepark.callback;

/**
 * Outcome of a device ID check; granted receives imeil, deny nothing.
 */
public interface ICheckDeviceIDCallback {
    void granted(String imeil);
    void deny();
}
