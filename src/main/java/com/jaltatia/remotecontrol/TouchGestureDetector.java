/*
 * Turns raw MotionEvents into GestureListener callbacks: tap, single-finger touch, move, long
 * press and long-press move, two-finger long press, and two-finger slip or scaling. onTouchEvent
 * keeps its own copies of the first-down, second-finger-down and second-finger-up events, and
 * tracks the current gesture with boolean flags. It schedules long presses by posting delayed
 * messages to a GestureHandler, which calls triggerLongPress or sets the package-visible fields.
 * Movement counts only once its squared distance exceeds the squared touch slop. ACTION_UP and
 * ACTION_CANCEL clear most of the flags for the next gesture.
 */
package com.jaltatia.remotecontrol;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchGestureDetector {
    /**
     * Delay after the down time before a long-press message is due: a down at uptime t makes the
     * message due at t + 500 ms.
     */
    private final int longPressTimeout = 500;
    /**
     * Package access lets GestureHandler call the listener directly.
     */
    GestureListener listener;

    /**
     * singleTouch and twoFingerMode choose which move branch is active; they are set on down and
     * pointer-down, and cleared by pointer-up, up and cancel.
     */
    private boolean singleTouch;
    private boolean twoFingerMode;
    /**
     * Set by triggerLongPress; while true, single-finger moves go to onLongPressMove and ACTION_UP
     * skips onTap.
     */
    private boolean longPressFired;
    /**
     * Set once a single finger passes the slop; it is read only to suppress onTap on up.
     */
    private boolean longPressMoving;
    /**
     * twoFingerScaling is set after onTwoFingerStartSlip and sends later moves to
     * onTwoFingerSlipMove; twoFingerSliding is set after onTwoFingerStartScaling and sends them to
     * onTwoFingerScalingMove.
     */
    private boolean twoFingerScaling;
    private boolean twoFingerSliding;

    /**
     * 记录最近一次MotionEvent::ACTION_DOWN事件
     */
    MotionEvent downEvent;
    /**
     * Copies owned by this detector, each recycled before it is replaced.
     */
    private MotionEvent secondDownEvent;
    private MotionEvent secondUpEvent;

    private float downX;
    private float downY;

    /**
     * 手指移动距离的平方要大于这个值才算开始滑动
     */
    private int touchSlopSquared;

    /**
     * True from a down or pointer-down until movement passes the slop or a two-finger long press
     * fires; while true, moves are measured against the slop instead of being reported.
     */
    boolean tapCandidate;
    /**
     * Set by GestureHandler; it blocks the two-finger per-move callbacks and onTap until the next
     * up.
     */
    boolean twoFingerLongPressFired;

    private Handler handler;

    public TouchGestureDetector(Context context, GestureListener listener) {
        this.listener = listener;
        handler = new GestureHandler(this);
        twoFingerLongPressFired = false;
        longPressFired = false;
        twoFingerSliding = false;
        twoFingerScaling = false;
        longPressMoving = false;

        final int touchSlop;
        // Without a context the unscaled static slop is used; with a context, the density-scaled
        // slop is used.
        if (context == null) {
            touchSlop = ViewConfiguration.getTouchSlop();
        } else {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
        }
        // Squared so that moves compare squared distances without a square root: a slop of 8 gives
        // 64, so a move of (6, 6) = 72 counts and a move of (5, 5) = 50 does not.
        touchSlopSquared = touchSlop * touchSlop;
    }

    /**
     * Long press timeout reached.
     */

    final void triggerLongPress() {
        // Reached from GestureHandler on message 2.
        longPressFired = true;
        listener.onLongPress(downEvent);
    }

    /**
     * Each getter returns a stored copy, which is recycled and replaced on the next matching
     * action and is null before that action first occurs.
     */
    public MotionEvent getDownEvent() {
        return downEvent;
    }

    public MotionEvent getSecondDownEvent() {
        return secondDownEvent;
    }

    public MotionEvent getSecondUpEvent() {
        return secondUpEvent;
    }

    /**
     * Switches on the masked action so that pointer down and up are recognised for any pointer
     * index; it always returns true, so the caller consumes every event.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final float currentX = motionEvent.getX();
        final float currentY = motionEvent.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The old copy is recycled so it goes back to the event pool before being
                // replaced.
                if (downEvent != null) downEvent.recycle();
                downEvent = MotionEvent.obtain(motionEvent);
                this.downX = currentX;
                this.downY = currentY;
                // A long press still pending from an earlier touch is removed before the new one
                // is scheduled.
                handler.removeMessages(2);
                handler.sendEmptyMessageAtTime(2, downEvent.getDownTime() + longPressTimeout);
                tapCandidate = true;
                singleTouch = true;
                twoFingerMode = false;
                break;
            // A second finger cancels the single-finger long press and schedules a two-finger one;
            // longPressFired is cleared so an earlier long press no longer sends moves to
            // onLongPressMove.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (secondDownEvent != null) secondDownEvent.recycle();
                secondDownEvent = MotionEvent.obtain(motionEvent);
                // This only logs; with a third finger, secondDownEvent is still replaced.
                if (secondDownEvent.getPointerCount() != 2) {
                    Log.e("MyGesture", "mSecondFingerDownEvent.getPointerCount() != 2;but is:" + secondDownEvent.getPointerCount());
                }
                singleTouch = false;
                twoFingerMode = true;
                handler.removeMessages(2);
                longPressFired = false;
                // getDownTime is the first finger's down time, so the two-finger long press is due
                // 500 ms after the first touch; if the second finger lands later than that, the
                // message runs at once.
                handler.sendEmptyMessageAtTime(3, motionEvent.getDownTime() + longPressTimeout);
                // The two fingers' travel is measured from here, even if the first one slid before.
                tapCandidate = true;
                break;
            // Lifting one of two fingers cancels the two-finger long press and turns off both move
            // branches, so the remaining moves are ignored until the next down.
            case MotionEvent.ACTION_POINTER_UP:
                if (secondUpEvent != null) secondUpEvent.recycle();
                secondUpEvent = MotionEvent.obtain(motionEvent);
                handler.removeMessages(3);
                singleTouch = false;
                twoFingerMode = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer count chooses the branch; with three or more fingers, moves are
                // ignored.
                if (motionEvent.getPointerCount() == 1) {
                    if (singleTouch) {
                        if (!longPressFired) {
                            if (tapCandidate) {
                                // Measured from the first down and cut to whole pixels: a move
                                // from (100, 100) to (106.7, 105.2) gives deltas 6 and 5, a
                                // squared sum of 61.
                                final int deltaX = (int) (currentX - downEvent.getX());
                                final int deltaY = (int) (currentY - downEvent.getY());
                                final int distance = (deltaX * deltaX) + (deltaY * deltaY);
                                if (distance > touchSlopSquared) {
                                    // Passing the slop cancels the long press and ends the tap
                                    // candidate, so onTouch fires once and later moves go to
                                    // onMove.
                                    handler.removeMessages(2);
                                    longPressFired = false;
                                    tapCandidate = false;
                                    listener.onTouch(motionEvent);
                                    longPressMoving = true;
                                }
                            } else {
                                listener.onMove(motionEvent);
                            }
                        } else {
                            listener.onLongPressMove(motionEvent);
                        }
                    }
                } else if (motionEvent.getPointerCount() == 2) {
                    if (twoFingerMode) {
                        // These flags are set by an earlier move, so per-move callbacks begin on
                        // the move after the one that chose the gesture.
                        if (twoFingerSliding && !twoFingerLongPressFired) {
                            listener.onTwoFingerScalingMove(motionEvent);
                        }
                        if (twoFingerScaling && !twoFingerLongPressFired) {
                            listener.onTwoFingerSlipMove(motionEvent);
                        }

                        if (tapCandidate) {
                            // Each pointer index is compared with itself in the second-finger down
                            // event, using indices 0 and 1.
                            final int deltaX0 = (int) (motionEvent.getX(0) - secondDownEvent.getX(0));
                            final int deltaY0 = (int) (motionEvent.getY(0) - secondDownEvent.getY(0));
                            final int deltaX1 = (int) (motionEvent.getX(1) - secondDownEvent.getX(1));
                            final int deltaY1 = (int) (motionEvent.getY(1) - secondDownEvent.getY(1));
                            Log.v("MyGesture", "deltaX0" + deltaX0 + ",deltaY0" + deltaY0 + ",deltaX1" + deltaX1 + ",deltaY1" + deltaY1);
                            // Only pointer 0's distance is tested against the slop; pointer 1 only
                            // helps decide the direction.
                            final int distance0 = (deltaX0 * deltaX0) + (deltaY0 * deltaY0);

                            if (distance0 > touchSlopSquared) {
                                handler.removeMessages(3);
                                twoFingerLongPressFired = false;
                                tapCandidate = false;
                                // Both products must be negative: pointer 0 moving (+10, +10) and
                                // pointer 1 moving (-10, -10) give -100 and -100 and start
                                // scaling; a zero or same-signed axis starts a slip instead.
                                if (deltaX0 * deltaX1 < 0 && deltaY0 * deltaY1 < 0) {//两根手指移动方向相反,即直线相向移动
                                    listener.onTwoFingerStartScaling(downEvent, secondDownEvent);
                                    twoFingerScaling = false;
                                    twoFingerSliding = true;
                                } else {//两根手指直线不相向
                                    listener.onTwoFingerStartSlip(motionEvent);
                                    twoFingerScaling = true;
                                    twoFingerSliding = false;
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // onTap fires only if no long press, two-finger long press, two-finger gesture or
                // single-finger slide happened; tapCandidate is not checked.
                if (!longPressFired && !twoFingerLongPressFired && !twoFingerSliding && !twoFingerScaling && !longPressMoving) {
                    listener.onTap(downEvent);
                }
                // Flags are cleared before onUp, so the listener runs with the detector already
                // reset.
                longPressFired = false;
                handler.removeMessages(2);
                singleTouch = false;
                twoFingerMode = false;
                longPressMoving = false;
                twoFingerScaling = false;
                twoFingerSliding = false;
                twoFingerLongPressFired = false;
                listener.onUp(motionEvent);
                break;
            // Cancel calls no listener method and removes both pending long-press messages.
            case MotionEvent.ACTION_CANCEL:
                singleTouch = false;
                twoFingerMode = false;
                longPressFired = false;
                handler.removeMessages(2);
                handler.removeMessages(3);
                longPressMoving = false;
                twoFingerScaling = false;
                twoFingerSliding = false;
                break;
        }
        return true;
    }
}
