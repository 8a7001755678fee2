/*
 * Keeps one process-wide instance with two maps: network names to adapters, and placements to the
 * adapter holding their cached interstitial. Only the name in NETWORK_ADCOLONY gets its own
 * adapter, built once on first request and then reused. Every other name, null included, shares
 * one DefaultAdAdapter, which serves the SDK's own containers through AdManager. Every method that
 * touches the maps is synchronized on the instance.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one adapter per ad network and records which adapter holds the cached interstitial of
 * each placement.
 */
public class AdAdapterSelector {
    /**
     * The one network name with a dedicated adapter. The comparison is exact and case-sensitive.
     */
    public static final String NETWORK_ADCOLONY = "adcolony";

    /**
     * Created on the first getInstance call under the class lock.
     */
    private static AdAdapterSelector instance;

    private final AdAdapter defaultAdAdapter = new DefaultAdAdapter();
    /**
     * Filled lazily by getAdAdapter; it never holds the default adapter.
     */
    private final Map<String, AdAdapter> adapters = new HashMap<>();
    /**
     * Keyed by placement. A later push for the same placement replaces the earlier adapter, and a
     * placement never pushed returns null.
     */
    private final Map<String, AdAdapter> cachedInterstitialAdapters = new HashMap<>();

    public static synchronized AdAdapterSelector getInstance() {
        if (instance == null) {
            instance = new AdAdapterSelector();
        }
        return instance;
    }

    /**
     * The adapter for a network's name, made on first use; the default adapter for any other name.
     */
    public synchronized AdAdapter getAdAdapter(String network) {
        // Calling equals on the constant lets a null network fall through to the default adapter
        // instead of throwing.
        if (!NETWORK_ADCOLONY.equals(network)) {
            return defaultAdAdapter;
        }
        AdAdapter adapter = adapters.get(network);
        if (adapter == null) {
            adapter = new AdColonyAdapter();
            adapters.put(network, adapter);
        }
        return adapter;
    }

    /**
     * Not synchronized because the field is final and set at construction.
     */
    public AdAdapter getDefaultAdAdapter() {
        return defaultAdAdapter;
    }

    public synchronized void pushCachedInterstitialAdapter(String placement, AdAdapter adapter) {
        cachedInterstitialAdapters.put(placement, adapter);
    }

    public synchronized AdAdapter getCachedInterstitialAdapter(String placement) {
        return cachedInterstitialAdapters.get(placement);
    }

    /**
     * The adapter of the ad SDK's own ads, the containers AdManager holds.
     */
    private static class DefaultAdAdapter extends AdAdapter {
        @Override
        public void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController controller) {
            // The lookup uses the original placement with a null vpid. If AdManager has no
            // container, the placement and controller go to openInterstitialNext instead.
            AdContainer container = AdManager.getInstance().getAdContainer(currentItem.getOriginalPlacement(), null);
            if (container == null) {
                openInterstitialNext(activity, currentItem.getOriginalPlacement(), controller);
            } else {
                AdManager.getInstance().treatOpen(activity, container);
            }
        }

        @Override
        public void cacheInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController controller) {
            // Caches nothing itself; it passes the original placement straight to
            // cacheInterstitialNext.
            cacheInterstitialNext(activity, currentItem.getOriginalPlacement(), controller);
        }

        @Override
        public boolean hasCachedInterstitial(String containerId, String vpid) {
            // A cached interstitial counts as present exactly when AdManager returns a container
            // for this id and vpid.
            return AdManager.getInstance().getAdContainer(containerId, vpid) != null;
        }

        @Override
        public void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, AdFlowListener listener) {
            // Always answers noAd, so requests routed here never load an ad.
            listener.noAd();
        }
    }
}
