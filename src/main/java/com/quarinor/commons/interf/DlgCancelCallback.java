/*
 * Callback for a user cancelling a dialog, as LoadingDialog uses it.
 */
package com.quarinor.commons.interf;

public interface DlgCancelCallback
{
    void onCancel();
}
