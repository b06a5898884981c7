/*
 * Passes detector callbacks on to RemoteControl for TouchpadActivity: each gesture becomes
 * sendTouch or sendMove calls with the touch area's width and height, and any call that returns
 * false shows the choose-device message. The activity's touchpadState records the current gesture;
 * applyGestureState sets it when a gesture starts, and onUp replays it through
 * applyGestureStateOnUp to send the matching end before setting it to ERROR. gestureStartPending,
 * shared with the activity, limits the start sent for tap, move and two-finger long press to one
 * per touch. The listener reads the detector's stored events and the activity's currentEvent,
 * previousEvent, downEvent and upEvent.
 */
package com.jaltatia.remotecontrol;

import android.util.Log;
import android.view.MotionEvent;

import com.dortenia.remotecontrol.util.RemoteControl;

class TouchpadGestureListener implements GestureListener {
    final TouchpadActivity activity;

    TouchpadGestureListener(TouchpadActivity touchpadactivity) {
        activity = touchpadactivity;
    }

    @Override
    public void onTap(MotionEvent motionEvent) {
        // 轻击
        Log.v("MyGesture", "onTap");
        // gestureStartPending is true only for the first gesture after an up, so the start of a
        // gesture is sent once.
        if (activity.gestureStartPending) {
            applyGestureState(GestureState.TAP);
        }
        activity.gestureStartPending = false;
    }

    @Override
    public void onTwoFingerStartScaling(MotionEvent downEvent, MotionEvent secondDownEvent) {
      //直线相向缩放
        Log.v("MyGesture", "onTwoFingerStartScaling");
        // The scaling start sends both stored finger-down events as touches with the flag true;
        // onUp later sends the second-finger up and the final up the same way.
        applyGestureState(GestureState.TWO_FINGER_SCALING_MOVE);
    }

    /**
     * Stores the state first, so onUp replays it even when the send fails, then sends the start
     * for that state. TOUCH, LONGPRESS, TWO_FINGER_START_SLIP, TWO_FINGER_START_SCALING, UP and
     * ERROR send nothing.
     */
    public void applyGestureState(GestureState gesturestate) {
        activity.touchpadState = gesturestate;

        if (gesturestate == GestureState.MOVE) {
            // Only the MOVE branch checks the down event for null; the other branches call
            // getDownEvent without a check.
            if (activity.touchController.getDownEvent()!=null && !RemoteControl.sendTouch(activity.touchController.getDownEvent(),false,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TAP) {
            if (!RemoteControl.sendTouch(activity.touchController.getDownEvent(),false,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.LONGPRESS_MOVE) {
            // Start moves carry zero offsets and the down event's action; the integer argument is
            // 1 in this branch and 2 in the two-finger branches.
            if (!RemoteControl.sendMove(0, 0,activity.touchArea.getWidth(),activity.touchArea.getHeight(),activity.touchController.getDownEvent().getAction(),1,true,false))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate == GestureState.TWO_FINGER_SLIP_MOVE) {
            if (!RemoteControl.sendMove(0, 0,activity.touchArea.getWidth(),activity.touchArea.getHeight(),activity.touchController.getDownEvent().getAction(),2,false,true))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TWO_FINGER_SCALING_MOVE) {
            if (!RemoteControl.sendTouch(activity.touchController.getDownEvent(),true,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
            if (!RemoteControl.sendTouch(activity.touchController.getSecondDownEvent(),true,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TWO_FINGER_LONGPRESS) {
            if (!RemoteControl.sendMove(0, 0,activity.touchArea.getWidth(),activity.touchArea.getHeight(),activity.touchController.getDownEvent().getAction(),2,true,false))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        }
    }

    /**
     * Sends the end of the gesture recorded in touchpadState, taking the action from the up event;
     * a null event sends nothing.
     */
    public void applyGestureStateOnUp(GestureState gesturestate, MotionEvent motionEvent) {
        if (motionEvent==null)
        {
            return;
        }
        if (gesturestate == GestureState.MOVE) {
            if (!RemoteControl.sendTouch(motionEvent,false,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TAP) {
            if (!RemoteControl.sendTouch(motionEvent,false,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.LONGPRESS_MOVE) {
            if (!RemoteControl.sendMove(0, 0,activity.touchArea.getWidth(),activity.touchArea.getHeight(),motionEvent.getAction(),1,true,false))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TWO_FINGER_SLIP_MOVE) {
            // Uses the same step formula as onTwoFingerSlipMove on the last stored pair, where
            // upEvent holds the earlier move; without both events, the offsets stay 0.
            float offsetX = 0;
            float offsetY = 0;
            if (activity.downEvent != null && activity.upEvent!=null) {
                offsetX = (activity.upEvent.getX() - activity.downEvent.getX())/50;
                offsetY = (0 - (activity.upEvent.getY() - activity.downEvent.getY())/50);
            }
            Log.v("MyGesture1", "onUp:TWO_FINGER_SLIP_MOVE,offsetX" + offsetX + ",offsetY" + offsetY);
            if (!RemoteControl.sendMove(offsetX, offsetY,activity.touchArea.getWidth(),activity.touchArea.getHeight(),motionEvent.getAction(),2,false,true))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TWO_FINGER_SCALING_MOVE) {
            // The second finger's up copy is sent first, then the final up, both with the flag
            // true.
            if (!RemoteControl.sendTouch(activity.touchController.getSecondUpEvent(),true,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
            if (!RemoteControl.sendTouch(motionEvent,true,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        } else if (gesturestate ==GestureState.TWO_FINGER_LONGPRESS) {
            if (!RemoteControl.sendMove(0, 0,activity.touchArea.getWidth(),activity.touchArea.getHeight(),motionEvent.getAction(),2,true,false))
            {
                activity.showMessage(activity.getString(R.string.choose_device));
            }
        }
    }

    /**
     * Only logs; the start of a slide is sent by the first onMove.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // 手指轻微移动
        Log.v("MyGesture", "onTouch");
    }

    @Override
    public void onMove(MotionEvent motionEvent) {
        // 手指快速滑动一段距离
        Log.v("MyGesture", "onMove");
        // The first onMove of a touch sends the stored down event as the start, then every onMove
        // sends the current event.
        if (activity.gestureStartPending) {
            applyGestureState(GestureState.MOVE);
        }
        activity.gestureStartPending = false;
        TouchpadActivity.logDebug("ResponseControlUtil.PostMotionEvent");
        if (!RemoteControl.sendTouch(motionEvent,false,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
        {
            activity.showMessage(activity.getString(R.string.choose_device));
        }
    }

    /**
     * Records LONGPRESS_MOVE and sends its start whatever the value of gestureStartPending, which
     * it leaves unchanged.
     */
    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Log.v("MyGesture", "onLongPress");
        applyGestureState(GestureState.LONGPRESS_MOVE);
    }

    @Override
    public void onLongPressMove(MotionEvent motionEvent) {
        Log.v("MyGesture", "onLongPressMove");
        // 长按后滑动
        if (!RemoteControl.sendMove(activity.currentEvent.getX() - activity.previousEvent.getX(), activity.currentEvent.getY() - activity.previousEvent.getY(),activity.touchArea.getWidth(),activity.touchArea.getHeight(),motionEvent.getAction(),1,true,false))
        {
            activity.showMessage(activity.getString(R.string.choose_device));
        }
    }

    @Override
    public void onTwoFingerLongPress(MotionEvent motionEvent) {
        //双指长按
        Log.v("MyGesture", "onTwoFingerLongPress");
        // The detector passes its stored down event, so the start send and the send that follows
        // carry the same action.
        if (activity.gestureStartPending) {
            applyGestureState(GestureState.TWO_FINGER_LONGPRESS);
        }
        activity.gestureStartPending = false;
        if (!RemoteControl.sendMove(0, 0,activity.touchArea.getWidth(),activity.touchArea.getHeight(),motionEvent.getAction(),2,true,false))
        {
            activity.showMessage(activity.getString(R.string.choose_device));
        }
    }

    @Override
    public void onTwoFingerStartSlip(MotionEvent motionEvent) {
        //两根手指方向相同的移动
        Log.v("MyGesture", "onTwoFingerStartSlip");
        // Records TWO_FINGER_SLIP_MOVE and sends a zero move; the offsets for each move follow in
        // onTwoFingerSlipMove.
        applyGestureState(GestureState.TWO_FINGER_SLIP_MOVE);
    }

    @Override
    public void onTwoFingerSlipMove(MotionEvent motionEvent) {
        //两根手指方向相同的移动
        Log.v("MyGesture", "onTwoFingerSlipMove");
        float offsetX = 0;
        float offsetY = 0;
        // Shifts the activity's pair of events: the old downEvent copy becomes upEvent and a copy
        // of this event becomes downEvent, and each copy being replaced is recycled, so onUp can
        // work out the last step.
        if (activity.downEvent != null) {
            if (activity.upEvent != null) activity.upEvent.recycle();
            activity.upEvent = MotionEvent.obtain(activity.downEvent);
        }

        if (activity.downEvent != null) activity.downEvent.recycle();
        activity.downEvent = MotionEvent.obtain(motionEvent);

        // The step from previousEvent to currentEvent, divided by 50 with the Y sign flipped:
        // previous (300, 100) and current (200, 150) give offsetX 2 and offsetY 1.
        offsetX = (activity.previousEvent.getX() - activity.currentEvent.getX())/50;
        offsetY = (0 - (activity.previousEvent.getY() - activity.currentEvent.getY())/50);
        Log.v("MyGesture", "onTwoFingerSlipMove,offsetX" + offsetX + ",offsetY" + offsetY);
        if (!RemoteControl.sendMove(offsetX, offsetY,activity.touchArea.getWidth(),activity.touchArea.getHeight(),motionEvent.getAction(),2, false,true))
        {
            activity.showMessage(activity.getString(R.string.choose_device));
        }

    }

    @Override
    public void onTwoFingerScalingMove(MotionEvent motionEvent) {
        //两根手指直线相向移动
        Log.v("MyGesture", "onTwoFingerScalingMove");

        // Each scaling move is sent as a touch with the flag true, like the two finger-down events
        // sent at the start.
        if (!RemoteControl.sendTouch(motionEvent,true,activity.touchArea.getWidth(),activity.touchArea.getHeight()))
        {
            activity.showMessage(activity.getString(R.string.choose_device));
        }
    }

    /**
     * Touch Up
     */
    @Override
    public void onUp(MotionEvent motionEvent) {
        Log.v("MyGesture", "onUp");
        // gestureStartPending is re-armed and the state returns to ERROR even when nothing was sent,
        // so the next gesture starts fresh.
        activity.gestureStartPending = true;
        // A state of ERROR means no gesture start was recorded, so no end is sent.
        if (activity.touchpadState!=GestureState.ERROR)
        {
            applyGestureStateOnUp(activity.touchpadState, motionEvent);
        }
        activity.touchpadState = GestureState.ERROR;
    }
}
