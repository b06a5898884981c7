/*
 * Receives the delayed long-press messages of TouchGestureDetector: what 2 fires a single-finger
 * long press, and what 3 marks a two-finger long press, ends the tap candidate and notifies the
 * listener.
 */
package com.jaltatia.remotecontrol;

import android.os.Handler;
import android.os.Message;

class GestureHandler extends Handler {
    final TouchGestureDetector detector;

    public GestureHandler(TouchGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                detector.triggerLongPress();
                break;
            case 3:
                detector.twoFingerLongPressFired = true;
                detector.tapCandidate = false;
                detector.listener.onTwoFingerLongPress(detector.downEvent);
            // Case 3 reaches here and returns; other codes are ignored.
            default:
                return;
        }
    }
}
