/*
 * Receives the result of a SuggestInfoDialog: a try-again click, a cancel click, or the back key.
 */
package com.jaltatia.remotecontrol;

public interface SuggestInfoCallback {

    public void onTryAgain();
    public void onCancel();
    public void onBack();
}
