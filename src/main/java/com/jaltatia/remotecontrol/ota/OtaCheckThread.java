/*
 * Background thread that runs the blocking version check through OtaHelper and posts the numeric
 * result to a Handler, so the Handler's thread can act on it. The result goes in arg1 under the
 * caller's what code. It is dropped if setCancelled(true) was called before the check returned.
 */
package com.jaltatia.remotecontrol.ota;

import android.os.Handler;
import android.os.Message;

public class OtaCheckThread extends Thread {
    private OtaHelper helper;
    private Handler handler;
    private int messageWhat;
    /**
     * Volatile so that a cancel set from another thread is seen by run() once the blocking check
     * returns.
     */
    private volatile boolean cancelled;
    private final int delayMillis = 500;    // Message will be sent with a delay.

    public OtaCheckThread(OtaHelper otaHelper, Handler handler, int msgWhat) {
        helper = otaHelper;
        this.handler = handler;
        messageWhat = msgWhat;
        cancelled = false;
    }
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
    public void run() {
        int detectResult = helper.checkVersion();
        // Cancel is only checked after checkVersion returns; it cannot interrupt the network
        // request itself.
        if (! cancelled) {
            Message msg = new Message();
            msg.arg1 = detectResult;
            msg.what = messageWhat;
            // With the 500 ms delay, a result arrives no sooner than half a second after the check
            // ends.
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }
}
