/*
 * Result of a permission check: granted or deny, neither carrying data.
 */
package com.torbelor.cdtourist.mergepark.callback;

public interface ICheckPermissionCallback {
    void granted();
    void deny();
}
