package com.elbelor.sdk.ad.adapter;

/**
 * One link of a passback chain: the adapter to try, the placement it is given (for AdColony
 * "appId/zone1,zone2") and the placement the app asked for.
 */
public class PassbackItem {
    private final AdAdapter adAdapter;
    private final String placement;
    private final String originalPlacement;

    public PassbackItem(AdAdapter adAdapter, String placement, String originalPlacement) {
        this.adAdapter = adAdapter;
        this.placement = placement;
        this.originalPlacement = originalPlacement;
    }

    public AdAdapter getAdAdapter() {
        return adAdapter;
    }

    public String getPlacement() {
        return placement;
    }

    public String getOriginalPlacement() {
        return originalPlacement;
    }
}
