/*
 * Inherits everything from PortraitRunnable, so running it turns the wake-up screen's rendering
 * off, the same as upright.
 */
package com.garmerel.neonalarm.activity;

import com.garmerel.neonalarm.controller.WakeUpScreen;

/**
 * Runs when the wake-up screen has turned for the phone held clockwise.
 */
class LandscapeRightRunnable extends PortraitRunnable {

    LandscapeRightRunnable(WakeUpActivity activity, WakeUpScreen screen) {
        super(activity, screen);
    }
}
