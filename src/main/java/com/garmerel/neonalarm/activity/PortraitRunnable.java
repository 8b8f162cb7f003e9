/*
 * Keeps the wake-up screen it is built with and, when run, calls its setRenderEnable(false); both
 * landscape runnables inherit this behaviour.
 */
package com.garmerel.neonalarm.activity;

import com.garmerel.neonalarm.controller.WakeUpScreen;

/**
 * Runs when the wake-up screen has turned upright: the screen stops redrawing until needed.
 */
class PortraitRunnable implements Runnable {

    private final WakeUpScreen screen;

    PortraitRunnable(WakeUpActivity activity, WakeUpScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.setRenderEnable(false);
    }
}
