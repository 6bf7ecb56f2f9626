// Stand-in for Fabric: io.fabric.sdk.android.Logger, the log Fabric kits write to (here Android's
// log).
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {

    Logger() {
    }

    public void d(String tag, String text) {
        Log.d(tag, text);
    }
}
