/*
 * Configures BlockCanary to report main-thread stalls over 500 milliseconds, without its on-device
 * display, and to write logs under /blockcanary/performance.
 */
package com.dralanix.Grenergy.base;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class AppBlockCanaryContext extends BlockCanaryContext {

    @Override
    public int getConfigBlockThreshold() {
        return 500;
    }

    @Override
    public boolean isNeedDisplay() {
        return false;
    }

    @Override
    public String getLogPath() {
        return "/blockcanary/performance";
    }
}
