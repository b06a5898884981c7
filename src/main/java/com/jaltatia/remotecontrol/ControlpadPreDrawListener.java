/*
 * Records one panel's measured height just before it is drawn, then asks the activity to lay that
 * panel out. Work happens only while the panel's panelVisible flag is false, and the flag is then
 * set, so later draws skip it. Returning true lets each draw go ahead.
 */
package com.jaltatia.remotecontrol;

class ControlpadPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{

    public boolean onPreDraw()
    {
        if(!activity.panelVisible[index])
        {
            activity.panelMargins[index] = activity.panelViews[index].getMeasuredHeight();
            activity.panelVisible[index] = true;
            ControlpadActivity.logDebug("Height[" + index + "]:" + activity.panelMargins[index]);
            activity.layoutView(height, index);
        }
        return true;
    }

    final ControlpadActivity activity;
    final int index;
    final int height;

    ControlpadPreDrawListener(ControlpadActivity controlpadactivity, int index, int height)
    {
        activity = controlpadactivity;
        this.index = index;
        this.height = height;
    }
}
