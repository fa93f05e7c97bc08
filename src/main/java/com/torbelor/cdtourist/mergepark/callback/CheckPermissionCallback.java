/*
 * Base permission callback whose granted and deny do nothing, so subclasses override only what
 * they need.
 */
package com.torbelor.cdtourist.mergepark.callback;

public abstract class CheckPermissionCallback implements ICheckPermissionCallback {
    @Override
    public void granted() {

    }

    @Override
    public void deny() {

    }
}
