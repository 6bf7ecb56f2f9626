// Stand-in for Fabric: io.fabric.sdk.android.Fabric, reduced to what the crash-reporting
// stand-in uses: its logger.
package io.fabric.sdk.android;

public final class Fabric {

    private static final Logger logger = new Logger();

    private Fabric() {
    }

    public static Logger getLogger() {
        return logger;
    }
}
