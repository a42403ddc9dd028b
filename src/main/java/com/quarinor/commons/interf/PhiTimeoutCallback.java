package com.quarinor.commons.interf;

public abstract class PhiTimeoutCallback implements TimeoutCallback
{
    /**
     * Stays 0 until the caller assigns the real timeout value.
     */
    public long timeout; // need to set to real value;
}
