// Stand-in for com.anthonycr.grant.PermissionsResultAction (permission helper library): the answer
// PermissionsManager gives for one request.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
