/*
 * States a touchpad gesture can be in; ERROR is the idle value the touchpad listener sets after
 * each up.
 */
package com.jaltatia.remotecontrol;

enum GestureState {
    TAP, TOUCH, MOVE, LONGPRESS, LONGPRESS_MOVE, TWO_FINGER_LONGPRESS, TWO_FINGER_START_SLIP, TWO_FINGER_SLIP_MOVE, TWO_FINGER_START_SCALING, TWO_FINGER_SCALING_MOVE, UP,ERROR
}
