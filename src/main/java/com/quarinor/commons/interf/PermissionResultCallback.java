/*
 * Reports the outcome of a permission request: granted or denied.
 */
package com.quarinor.commons.interf;

public interface PermissionResultCallback
{
    public void onPermissionGranted();

    public void onPermissionDenied();
}
