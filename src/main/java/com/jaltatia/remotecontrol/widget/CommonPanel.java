/*
 * Custom RelativeLayout that inflates a directional button panel and routes all its touch events
 * to a TouchGestureDetector. At construction it measures the panel with no constraints and stores
 * half its width, half its height and a key height of 7/20 of its height in package-visible
 * fields. handleAction shows an action string as a short toast.
 */
package com.jaltatia.remotecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltatia.remotecontrol.GestureListener;
import com.jaltatia.remotecontrol.R;
import com.jaltatia.remotecontrol.TouchGestureDetector;

public class CommonPanel extends RelativeLayout{
    TouchGestureDetector touchController;
    final int keyZoomIn = 168;
    final int keyZoomOut = 169;
    private final int thirdKeyCode = 15;
    Context context;
    private ImageView upButton,downButton,rightButton,leftButton,okButton;
    private RelativeLayout panelLayout;
    MotionEvent touchEvent;
    int halfWidth,halfHeight;
    int keyHeight;

    /**
     * Runs before the constructor body, so the handler receives this panel before its size fields
     * are set.
     */
    GestureListener callback=new CommonPanelGestureHandler(this);

    public CommonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this panel as root attaches the layout's views as children, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.common_panel,this);
        this.context=context;

        // initialize child view.
        downButton=(ImageView)findViewById(R.id.common_panel_down_button);
        upButton=(ImageView)findViewById(R.id.common_panel_up_button);
        okButton=(ImageView)findViewById(R.id.common_panel_ok_button);
        leftButton=(ImageView)findViewById(R.id.common_panel_left_button);
        rightButton=(ImageView)findViewById(R.id.common_panel_right_button);
        panelLayout=(RelativeLayout)findViewById(R.id.common_panel);


        // Calculate size of common panel.
        int commonPanelWidth=measureWidth(panelLayout);
        int commonPanelHeight=measureHeight(panelLayout);

        // Calculate touch point;
        halfWidth=commonPanelWidth/2;
        halfHeight=commonPanelHeight/2;
        // For example, a panel 400 px tall gives halfHeight 200 and keyHeight 140; integer
        // division truncates any remainder.
        keyHeight=commonPanelHeight*7/20;

        // Log to check size.
        Log.v("CommonPanel","commonPanelWidth"+commonPanelWidth+";commonPanelHeight"+commonPanelHeight);
        // Initialize touch controller.
        touchController = new TouchGestureDetector(null,callback);
    }

    /**
     * Toast.makeText needs a Looper thread, so this must be called on the UI thread.
     */
    void handleAction(String action){
        Toast.makeText(context, action, Toast.LENGTH_SHORT).show();
    }

    /**
     * Calls measure on the view, which overwrites its measured size until the next layout;
     * measureHeight measures the same way, so using both measures the view twice.
     */
    public static int measureWidth(View view) {
        int width ;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        width = view.getMeasuredWidth();
        return width;
    }

    public static int measureHeight(View view) {
        int height ;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        height = view.getMeasuredHeight();
        return height;
    }



    /**
     * Each touch goes to the detector, and its return value decides whether this view keeps
     * receiving the rest of the gesture after ACTION_DOWN.
     */
    public boolean onTouchEvent(MotionEvent event) {
    return touchController.onTouchEvent(event);
    }

}
