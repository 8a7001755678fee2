/*
 * Defines the contract that each ad-network adapter fills for opening and caching interstitials.
 * It also provides the shared fallback step used when one network cannot serve.
 * openInterstitialNext and cacheInterstitialNext pop the next PassbackItem from the controller and
 * hand it to that item's own adapter, so the chain advances one item per failure. When the chain
 * is used up, stored backup ads are built into an AdContainer on a worker thread and then opened
 * or cached through AdManager. With no backups either, the app listener is told the interstitial
 * is empty, and exceptions thrown by the listener are swallowed.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public abstract class AdAdapter {
    /**
     * Implementations get the controller so that when they fail they can call openInterstitialNext
     * or cacheInterstitialNext and keep the chain going.
     */
    public abstract void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController controller);
    public abstract void cacheInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController controller);
    public abstract boolean hasCachedInterstitial(String containerId, String vpid);

    @WorkerThread
    public abstract void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, AdFlowListener listener);

    public static void openInterstitialNext(final Activity activity, final String placement, final PassbackController controller) {
        final ElbeLor originalInstance = ElbeLor.getInstance();
        final ElbeLor.ElbeLorListener originalListener = originalInstance.getListener();
        // Each call removes one item from the controller; a null result means no adapters are left
        // and selects the backup-ad branch.
        PassbackItem nextItem = controller.popPassbackItem();

        if (nextItem == null) {
            final ArrayList<Ad> backupAds = controller.getBackupAds();
            if (!backupAds.isEmpty()) {
                // Building the container, caching its assets and calling treatOpen all happen on
                // the worker thread, not on the caller's thread.
                SdkUtils.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        AdContainer container = new AdContainer(placement, backupAds);
                        container.cacheAssets(activity);
                        AdManager.getInstance().treatOpen(activity, container);
                    }
                });
            } else {
                // This is the end of the chain with neither items nor backups; the listener was
                // captured when the method was entered.
                if (originalListener != null) {
                    try {
                        originalListener.onFailedToOpenInterstitial(originalInstance,
                                placement,
                                Error.ErrorCode.VPErrorTypeEmptyInterstitial.getErrorMessage());
                    } catch (Exception e) {
                    }
                }
            }

            // Returning here keeps the null nextItem from being dereferenced below.
            return;
        }

        // The next adapter may in turn call back here when it fails, which is how the walk
        // continues.
        nextItem.getAdAdapter().openInterstitial(activity, nextItem, controller);
    }

    public static void cacheInterstitialNext(final Activity activity, final String placement, final PassbackController controller) {
        final ElbeLor originalInstance = ElbeLor.getInstance();
        final ElbeLor.ElbeLorListener originalListener = originalInstance.getListener();
        PassbackItem nextItem = controller.popPassbackItem();

        if (nextItem == null) {
            final ArrayList<Ad> backupAds = controller.getBackupAds();
            if (!backupAds.isEmpty()) {
                SdkUtils.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        AdContainer container = new AdContainer(placement, backupAds);
                        container.cacheAssets(activity);
                        // The container is registered under the placement before the listener
                        // hears of the cache, and the default adapter is recorded in
                        // AdAdapterSelector as the holder of this placement's cached interstitial.
                        AdManager.getInstance().putAdContainer(placement, null, container);
                        AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(placement, AdAdapterSelector.getInstance().getDefaultAdAdapter());

                        // Success is reported only after registration, so a caller reacting to
                        // onCachedInterstitial finds the container already stored.
                        if (originalListener != null) {
                            try {
                                originalListener.onCachedInterstitial(originalInstance, placement);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            } else {
                if (originalListener != null) {
                    try {
                        originalListener.onFailedToCacheInterstitial(originalInstance,
                                placement,
                                Error.ErrorCode.VPErrorTypeEmptyInterstitial.getErrorMessage());
                    } catch (Exception e) {
                    }
                }
            }

            return;
        }

        nextItem.getAdAdapter().cacheInterstitial(activity, nextItem, controller);
    }
}
