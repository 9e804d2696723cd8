package com.dralanix.Grenergy;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine (README): launches the app as Android does, against the app server
 * stand-in, and prints the screen it reaches. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        Activity splash = host.launch();
        System.out.println("Started " + AppHost.app().getClass().getName() + " and " + splash.getClass().getName());
        AppHost.waitUntil("the splash to move on", () -> splash.isFinishing());
        Activity next = host.start(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
        System.out.println("Reached " + next.getClass().getName());
    }
}
