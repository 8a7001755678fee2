package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer tracking SDK, which is not served: events are recorded and logged,
 * not sent.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        trackedEvents.add(event);
        Log.i("AppsFlyer", event);
    }

    /** The events tracked so far, as "name {values}". */
    public List<String> getTrackedEvents() {
        return trackedEvents;
    }
}
