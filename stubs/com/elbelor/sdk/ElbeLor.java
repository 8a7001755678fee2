package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ElbeLor ad and tracking SDK's core, which is not served: init makes the one
 * instance, trackEvent records and logs its event instead of sending it, and the app's listener
 * hears the ad flow. getInstance() is null until init.
 */
public class ElbeLor {
    private static final String TAG = "ElbeLor";
    private static ElbeLor instance;

    private final Context context;
    private final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());
    private volatile ElbeLorListener listener;

    private ElbeLor(Context context) {
        this.context = context;
    }

    public static synchronized void init(Activity activity, String clientId, String secretKey) {
        instance = new ElbeLor(activity.getApplicationContext());
        Log.i(TAG, "init " + clientId);
    }

    public static synchronized ElbeLor getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void trackEvent(String category, String action, String label, int value) {
        String event = category + "|" + action + "|" + label + "|" + value;
        trackedEvents.add(event);
        Log.i(TAG, "trackEvent " + event);
    }

    /** The events tracked so far, as "category|action|label|value". */
    public List<String> getTrackedEvents() {
        return trackedEvents;
    }

    public ElbeLorListener getListener() {
        return listener;
    }

    public void setListener(ElbeLorListener listener) {
        this.listener = listener;
    }

    public interface ElbeLorListener {
        void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement);

        void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String message);

        void onClosedInterstitial(ElbeLor elbeLor, String placement);

        void onCachedInterstitial(ElbeLor elbeLor, String placement);

        void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String message);
    }
}
