/*
 * Adds nothing to PortraitRunnable, so running it also turns the wake-up screen's rendering off.
 */
package com.garmerel.neonalarm.activity;

import com.garmerel.neonalarm.controller.WakeUpScreen;

/**
 * Runs when the wake-up screen has turned for the phone held counter-clockwise.
 */
class LandscapeLeftRunnable extends PortraitRunnable {

    LandscapeLeftRunnable(WakeUpActivity activity, WakeUpScreen screen) {
        super(activity, screen);
    }
}
