package com.jaltatia.remotecontrol;

import android.view.MotionEvent;

/**
 * onLongPress and onTwoFingerLongPress come from a delayed Handler message rather than a touch
 * event, and they receive the stored first-down event.
 */
public interface GestureListener {
    /**
     * 轻击--Up事件 单指 不滑动 不长按
     */
    void onTap(MotionEvent motionEvent);

    /**
     * 两根手指开始直线相向移动(缩放)
     *
     * @param downEvent 第一根手指的down事件
     * @param secondDownEvent 第二根手指的down事件
     */
    void onTwoFingerStartScaling(MotionEvent downEvent, MotionEvent secondDownEvent);

    /**
     * 单指首次移动超出touch slop
     */
    void onTouch(MotionEvent motionEvent);

    /**
     * 单指滑动
     */
    void onMove(MotionEvent motionEvent);

    /**
     * 单指长按
     */
    void onLongPress(MotionEvent downEvent);

    /**
     * 长按后滑动
     */
    void onLongPressMove(MotionEvent motionEvent);

    /**
     * 双指长按
     */
    void onTwoFingerLongPress(MotionEvent motionEvent);

    /**
     * 两个手指在水平或者垂直或者同时朝一个方向滑动
     */
    void onTwoFingerStartSlip(MotionEvent motionEvent);

    /**
     * 双指同向滑动中
     */
    void onTwoFingerSlipMove(MotionEvent motionEvent);

    /**
     * 双指相向移动中
     */
    void onTwoFingerScalingMove(MotionEvent motionEvent);
    /**
     * 手指抬起
     */
    void onUp(MotionEvent motionEvent);
}
