package com.elbelor.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ElbeLor SDK's ad manager (not served): it holds ad containers by placement and
 * "opens" one by logging it, as no renderer is here.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager instance = new AdManager();

    private final Map<String, AdContainer> containers = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public synchronized void putAdContainer(String placement, String vpid, AdContainer container) {
        containers.put(placement, container);
    }

    public synchronized AdContainer getAdContainer(String placement, String vpid) {
        return containers.get(placement);
    }

    /**
     * Opens the container once: a container held for its placement is let go.
     */
    public synchronized void treatOpen(Activity activity, AdContainer container) {
        containers.remove(container.getPlacement());
        Log.i(TAG, "open " + container.getPlacement() + " with " + container.getAds().size() + " ads");
    }
}
