/*
 * Serves interstitials from the AdColony SDK as one step in the passback chain. Each item's
 * placement carries "appId/zone1,zone2"; configure parses it and calls AdColony.configure, and the
 * zone set it fills is shared by all later requests on this adapter. interstitialAdMap is keyed by
 * the original placement and tracks each request. While a request is pending the entry holds
 * ("open" or "cache", null), and once a cache request is filled it holds ("cache", interstitial).
 * Both entry points re-post themselves to the main thread before touching this state. An unusable
 * configuration or an unfilled request removes the entry and hands off to the next adapter through
 * AdAdapter's Next helpers.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.elbelor.sdk.Error;
import com.elbelor.sdk.IdentifierManager;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class AdColonyAdapter extends AdAdapter {
    private static final String TAG = "AdColonyAdapter";

    /**
     * Any entry for a placement blocks a new request for it. The first element of the pair names
     * the entry point that made the request, and the second is the loaded interstitial, or null
     * while the request is in flight.
     */
    private Map<String, Pair<String, AdColonyInterstitial>> interstitialAdMap = new HashMap<>();
    /**
     * Non-empty also means "already configured". Nothing in this class removes zones once added,
     * so after the first successful parse, later calls skip configure entirely.
     */
    private Set<String> checkingZones = new HashSet<>();

    /**
     * Example: "app1/zA,zB" gives appId "app1" and zones {zA, zB}. A placement without exactly one
     * "/" configures nothing and leaves checkingZones empty, and callers treat that as failure and
     * pass on. Once zones are loaded, a later item with a different app id is not configured
     * again.
     */
    private void configure(@NonNull Activity activity, PassbackItem currentItem) {
        if (!checkingZones.isEmpty()) {
            return;
        }

        String placement = currentItem.getPlacement();
        String[] split = placement.split("/");
        if (split.length == 2) {
            String appId = split[0];
            String[] zones = split[1].split(",");
            checkingZones.clear();
            checkingZones.addAll(Arrays.asList(zones));

            AdColonyAppOptions appOptions = new AdColonyAppOptions();
            appOptions.setAppVersion(AppInfo.getApplicationVersion());
            // The user ID is set only when an advertising identifier is present, but the value
            // passed is acquireDeviceId's result, not the identifier itself.
            String ifa = IdentifierManager.getInstance().getIfa();
            if (StringUtils.isNotEmpty(ifa)) {
                appOptions.setUserID(IdentifierManager.getInstance().acquireDeviceId());
            }

            // All parsed zones are registered here so that AdColony already knows whichever one
            // requestInterstitial later uses.
            AdColony.configure(activity, appOptions, appId, zones);
        }
    }

    /**
     * HashSet iteration order is unspecified, so with several zones the one returned does not
     * follow their order in the placement string; null is returned only for an empty set.
     */
    private String getAnyAvailableZone() {
        if (checkingZones.isEmpty()) {
            return null;
        } else {
            Iterator<String> iterator = checkingZones.iterator();
            return iterator.next();
        }
    }


    @Override
    public void openInterstitial(@NonNull final Activity activity, @NonNull final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        // Re-posts itself and returns, so the body runs once, on the main thread.
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    openInterstitial(activity, currentItem, passbackController);
                }
            });
            return;
        }

        final ElbeLor originalInstance = ElbeLor.getInstance();
        final ElbeLor.ElbeLorListener originalListener = originalInstance.getListener();

        final String originalPlacement = currentItem.getOriginalPlacement();
        Pair<String, AdColonyInterstitial> pair = interstitialAdMap.get(originalPlacement);

        if (pair == null) {
            // The placeholder is stored before the asynchronous request, so a second open for the
            // same placement during the request gets RequestedTooSoon.
            interstitialAdMap.put(originalPlacement, new Pair<String, AdColonyInterstitial>("open", null));

            configure(activity, currentItem);

            if (!checkingZones.isEmpty()) {
                String zone = getAnyAvailableZone();
                // An empty zone name, such as from "app/,z1", is treated like having no zone at
                // all.
                if (StringUtils.isEmpty(zone)) {
                    interstitialAdMap.remove(originalPlacement);
                    openInterstitialNext(activity, originalPlacement, passbackController);
                } else {

                    VPLog.d(TAG, "AdColony will request interstitial. (" + zone + ")");

                    AdColony.requestInterstitial(zone, new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            VPLog.d(TAG, "AdColony request is filled");

                            // The ad is shown as soon as the request is filled; removing the entry
                            // lets the placement be requested again.
                            adColonyInterstitial.show();
                            interstitialAdMap.remove(originalPlacement);
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            VPLog.d(TAG, "AdColony request is not filled");
                            interstitialAdMap.remove(originalPlacement);
                            openInterstitialNext(activity, originalPlacement, passbackController);
                        }

                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            // AdColony's opened event is reported to the app as
                            // onReadyToOpenInterstitial.
                            if (originalListener != null) {
                                try {
                                    originalListener.onReadyToOpenInterstitial(originalInstance, originalPlacement);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                            if (originalListener != null) {
                                try {
                                    originalListener.onClosedInterstitial(originalInstance, originalPlacement);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onExpiring(AdColonyInterstitial ad) {
                        }
                    });
                }
            } else {
                interstitialAdMap.remove(originalPlacement);
                openInterstitialNext(activity, originalPlacement, passbackController);
            }
        } else {
            // This is an interstitial loaded earlier by cacheInterstitial; its entry is removed so
            // the placement can be requested again after the ad is shown.
            if (pair.second != null) {
                interstitialAdMap.remove(originalPlacement);
                pair.second.show();
            } else {
                // A request for this placement, from either entry point, is still pending, so it
                // is rejected without passing on to the next adapter.
                if (originalListener != null) {
                    try {
                        originalListener.onFailedToOpenInterstitial(originalInstance,
                                originalPlacement,
                                Error.ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void cacheInterstitial(@NonNull final Activity activity, @NonNull final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cacheInterstitial(activity, currentItem, passbackController);
                }
            });
            return;
        }

        final ElbeLor originalInstance = ElbeLor.getInstance();
        final ElbeLor.ElbeLorListener originalListener = originalInstance.getListener();

        final String originalPlacement = currentItem.getOriginalPlacement();
        Pair<String, AdColonyInterstitial> pair = interstitialAdMap.get(originalPlacement);

        if (pair == null) {
            // Tagged "cache" so that, once filled, hasCachedInterstitial will accept the entry.
            interstitialAdMap.put(originalPlacement, new Pair<String, AdColonyInterstitial>("cache", null));

            configure(activity, currentItem);

            if (!checkingZones.isEmpty()) {
                final String zone = getAnyAvailableZone();
                if (StringUtils.isEmpty(zone)) {
                    interstitialAdMap.remove(originalPlacement);
                    cacheInterstitialNext(activity, originalPlacement, passbackController);
                } else {
                    VPLog.d(TAG, "AdColony will request interstitial. (" + zone + ")");

                    AdColony.requestInterstitial(zone, new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                            VPLog.d(TAG, "AdColony request is filled");
                            // Replaces the pending placeholder with the loaded ad;
                            // openInterstitial later finds it here and shows it.
                            Pair<String, AdColonyInterstitial> loadedPair = new Pair<>("cache", adColonyInterstitial);
                            interstitialAdMap.put(originalPlacement, loadedPair);
                            if (originalListener != null) {
                                try {
                                    originalListener.onCachedInterstitial(originalInstance, originalPlacement);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            VPLog.d(TAG, "AdColony request is not filled");

                            // Removing the entry first keeps a later cache or open call for this
                            // placement from being rejected as too soon.
                            interstitialAdMap.remove(originalPlacement);
                            cacheInterstitialNext(activity, originalPlacement, passbackController);
                        }

                        // This listener stays attached to the cached ad, so when openInterstitial
                        // later calls show() on it, the open and close events are reported through
                        // the listener captured at cache time.
                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            if (originalListener != null) {
                                try {
                                    originalListener.onReadyToOpenInterstitial(originalInstance, originalPlacement);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                            if (originalListener != null) {
                                try {
                                    originalListener.onClosedInterstitial(originalInstance, originalPlacement);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onExpiring(AdColonyInterstitial ad) {
                        }
                    });
                }
            } else {
                interstitialAdMap.remove(originalPlacement);
                cacheInterstitialNext(activity, originalPlacement, passbackController);
            }

        } else {
            // A loaded entry is reported as CachedInterstitialExists and a pending one as
            // RequestedTooSoon. Both are reported through onFailedToCacheInterstitial.
            if (pair.second != null) {
                if (originalListener != null) {
                    try {
                        originalListener.onFailedToCacheInterstitial(originalInstance,
                                originalPlacement,
                                Error.ErrorCode.VPErrorTypeCachedInterstitialExists.getErrorMessage());
                    } catch (Exception e) {
                    }
                }
            } else {
                if (originalListener != null) {
                    try {
                        originalListener.onFailedToCacheInterstitial(originalInstance,
                                originalPlacement,
                                Error.ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns true only for an entry filled by a cache request whose ad has not expired. Pending
     * entries and entries made by openInterstitial give false, containerId is looked up as the
     * original placement key, and vpid is not used.
     */
    @Override
    public boolean hasCachedInterstitial(String containerId, String vpid) {
        if (StringUtils.isNotEmpty(containerId) && interstitialAdMap.containsKey(containerId)) {
            Pair<String, AdColonyInterstitial> pair = interstitialAdMap.get(containerId);
            if (pair.first.equals("cache") && pair.second != null && !pair.second.isExpired()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @WorkerThread
    @Override
    public void requestAd(@NonNull AdRequestOptions options,
                          PassbackItem currentItem,
                          @NonNull AdFlowListener listener) {
        // This adapter answers every generic ad request at once with noAd.
        listener.noAd();
    }
}
