/*
 * Swaps the slide button's background on press and on release, choosing the image from the
 * activity's barShown flag. The same barShown value gives opposite images on press and on release.
 * Returning false leaves the event unconsumed, so the button's own click handling still runs after
 * these image changes.
 */
package com.jaltatia.remotecontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class SlideButtonTouchListener implements android.view.View.OnTouchListener
{
    final TouchpadActivity activity;

    SlideButtonTouchListener(TouchpadActivity touchpadactivity)
    {
        activity = touchpadactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)   // Handle touch events.
    {
        // getAction is compared whole, without masking, so pointer actions from a second finger
        // match neither branch and leave the image unchanged.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN   // On press
            )
        {
            TouchpadActivity.logDebug("MotionEvent.ACTION_DOWN");
            // On press, a shown bar gets the normal image and a hidden bar gets the changed one.
            if(activity.barShown)
            {
                ((ImageButton)view).setBackgroundResource(R.drawable.touchpad_slidebutton_normal);
            } else
            {
                ((ImageButton)view).setBackgroundResource(R.drawable.touchpad_slidebutton_changed);
            }
        } else

        if(motionevent.getAction() == MotionEvent.ACTION_UP     // On release
            )
        {
            TouchpadActivity.logDebug("MotionEvent.ACTION_UP");
            if(activity.barShown)
            {
                ((ImageButton)view).setBackgroundResource(R.drawable.touchpad_slidebutton_changed);
            } else
            {
                ((ImageButton)view).setBackgroundResource(R.drawable.touchpad_slidebutton_normal);
            }
        }
        return false;
    }
}
