package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The passback chain of one request: its items, tried in order, and the backup ads used when
 * none of them serves.
 */
public class PassbackController {
    private final LinkedList<PassbackItem> passbackItems;
    private final ArrayList<Ad> backupAds;

    public PassbackController(List<PassbackItem> passbackItems, ArrayList<Ad> backupAds) {
        this.passbackItems = new LinkedList<>(passbackItems);
        this.backupAds = backupAds;
    }

    /**
     * Hands out the next item, or null when none is left.
     */
    public synchronized PassbackItem popPassbackItem() {
        return passbackItems.poll();
    }

    public ArrayList<Ad> getBackupAds() {
        return backupAds;
    }
}
