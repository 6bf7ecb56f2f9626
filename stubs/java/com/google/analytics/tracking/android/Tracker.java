// Stand-in for Google Analytics v3: com.google.analytics.tracking.android.Tracker. send() records
// each hit (the parameters built by MapBuilder plus the tracking id under "&tid") instead of
// posting it; getSentEvents() reads them back in order.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sentEvents = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        synchronized (sentEvents) {
            sentEvents.add(Collections.unmodifiableMap(hit));
        }
    }

    // Not part of the real API: the hits sent so far, oldest first.
    public List<Map<String, String>> getSentEvents() {
        synchronized (sentEvents) {
            return Collections.unmodifiableList(new ArrayList<>(sentEvents));
        }
    }
}
