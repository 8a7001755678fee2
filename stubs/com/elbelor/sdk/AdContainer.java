package com.elbelor.sdk;

import android.app.Activity;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;

/**
 * Stand-in for the ElbeLor SDK's ad container (not served): the ads of one placement.
 */
public class AdContainer {
    private final String placement;
    private final ArrayList<Ad> ads;

    public AdContainer(String placement, ArrayList<Ad> ads) {
        this.placement = placement;
        this.ads = ads;
    }

    /** The stand-in has no assets to fetch. */
    public void cacheAssets(Activity activity) {
    }

    public String getPlacement() {
        return placement;
    }

    public ArrayList<Ad> getAds() {
        return ads;
    }
}
