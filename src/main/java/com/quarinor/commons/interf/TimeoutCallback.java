/*
 * Single-method callback, onTimeOut, extended by PhiTimeoutCallback.
 */
package com.quarinor.commons.interf;

public interface TimeoutCallback
{
    void onTimeOut();
}
