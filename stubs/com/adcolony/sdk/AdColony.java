package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AdColony ad network SDK, which is not served: no ads are fetched. A zone fills
 * when it was configured, unless a test's own call to setZoneFilled turned it off; the answer comes
 * on the main thread, as the network's does.
 */
public class AdColony {
    private static final Set<String> configuredZones = new HashSet<>();
    private static final Set<String> unfilledZones = new HashSet<>();

    public static synchronized boolean configure(Activity activity, AdColonyAppOptions options, String appId,
                                                 String... zoneIds) {
        configuredZones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fills;
                synchronized (AdColony.class) {
                    fills = configuredZones.contains(zoneId) && !unfilledZones.contains(zoneId);
                }
                if (fills) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }

    /** For tests only: whether a configured zone answers with an ad. */
    public static synchronized void setZoneFilled(String zoneId, boolean filled) {
        if (filled) {
            unfilledZones.remove(zoneId);
        } else {
            unfilledZones.add(zoneId);
        }
    }
}
