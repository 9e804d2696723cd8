package com.dralanix.Grenergy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For the host only: RxJava asks the system class loader for android.os.Build to learn whether it
 * runs on Android. Under Robolectric that loader holds Android's plain classes, whose Build cannot
 * start without a device, and the Error it throws stops RxJava. Skipping that probe leaves RxJava on
 * its plain-Java settings, which suit the JVM the tests run on.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
