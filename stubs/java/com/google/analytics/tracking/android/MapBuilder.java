// Stand-in for Google Analytics v3: com.google.analytics.tracking.android.MapBuilder, which builds
// the parameters of a hit under the Measurement Protocol names ("&t" hit type, "&ec" category,
// "&ea" action, "&el" label, "&ev" value). Null fields are left out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event");
        builder.set("&ec", category);
        builder.set("&ea", action);
        builder.set("&el", label);
        builder.set("&ev", value != null ? value.toString() : null);
        return builder;
    }

    public MapBuilder set(String name, String value) {
        if (value != null) {
            params.put(name, value);
        } else {
            params.remove(name);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
