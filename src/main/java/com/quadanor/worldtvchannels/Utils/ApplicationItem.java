package com.quadanor.worldtvchannels.Utils;

import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

/**
 * The network traffic of one app, read from TrafficStats for its uid.
 */
public class ApplicationItem {

    private final ApplicationInfo app;
    private long rxBytes;
    private long txBytes;

    public ApplicationItem(ApplicationInfo app) {
        this.app = app;
    }

    public void update() {
        rxBytes = TrafficStats.getUidRxBytes(app.uid);
        txBytes = TrafficStats.getUidTxBytes(app.uid);
    }

    public float getTotalUsageKb() {
        return (rxBytes + txBytes) / 1024f;
    }
}
