/*
 * Tests the interstitial passback chain: each test builds a PassbackController from PassbackItems
 * and backup ads, drives an adapter's open or cache call, and compares the callbacks the ElbeLor
 * listener records in heard. AdColony requests are answered by a task posted to the main looper,
 * so tests idle the looper or use Sdk.waitFor before checking results that arrive after the call
 * returns. Setup initialises ElbeLor on a fresh activity and turns each listener callback into a
 * short string, so callback sequences compare as lists. Zone settings in the static AdColony class
 * outlive a single test, so a test that changes one undoes it.
 */
package com.elbelor.sdk.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.Error;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdRequestOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.Sdk;

/** The passback chain as the ad SDK's flow builds it, through AdColonyAdapter and the default adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {
    /**
     * The message the adapter reports when a request for the same placement is still waiting for
     * its answer.
     */
    private static final String TOO_SOON = Error.ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage();
    /**
     * Synchronized because some callbacks arrive off the test thread, while the test thread reads
     * the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElbeLor.init(activity, "client", "secret");
        ElbeLor.getInstance().setListener(new ElbeLor.ElbeLorListener() {
            public void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement) {
                heard.add("ready " + placement);
            }

            public void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String message) {
                heard.add("failed " + placement + ": " + message);
            }

            public void onClosedInterstitial(ElbeLor elbeLor, String placement) {
                heard.add("closed " + placement);
            }

            public void onCachedInterstitial(ElbeLor elbeLor, String placement) {
                heard.add("cached " + placement);
            }

            public void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String message) {
                heard.add("failed to cache " + placement + ": " + message);
            }
        });
    }

    /**
     * Copies the backups into an ArrayList, so the controller gets a modifiable list even when the
     * caller passes emptyList or the fixed-size Arrays.asList.
     */
    private static PassbackController chain(List<Ad> backups, PassbackItem... items) {
        return new PassbackController(Arrays.asList(items), new ArrayList<>(backups));
    }

    /**
     * Pops the first item and hands the controller to that item's adapter, so the adapter can pass
     * on to the remaining items or backups if it has no ad.
     */
    private void open(PassbackController controller) {
        PassbackItem item = controller.popPassbackItem();
        item.getAdAdapter().openInterstitial(activity, item, controller);
    }

    /**
     * Runs the tasks posted to the main looper, which is where the AdColony fill or no-fill answer
     * is delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adColonyShowsAFilledInterstitialAndRefusesAnOpenWhilePending() {
        AdAdapter adColony = AdAdapterSelector.getInstance().getAdAdapter(AdAdapterSelector.NETWORK_ADCOLONY);
        open(chain(Collections.<Ad>emptyList(), new PassbackItem(adColony, "app1/zoneA", "main")));
        // The first request is still waiting on the looper, so this second open on the same shared
        // adapter fails at once with the too-soon message.
        open(chain(Collections.<Ad>emptyList(), new PassbackItem(adColony, "app1/zoneA", "main")));
        assertEquals(Arrays.asList("failed main: " + TOO_SOON), heard);
        // Only now is the first request answered; it fills, and ready follows the earlier failure.
        idle();
        assertEquals(Arrays.asList("failed main: " + TOO_SOON, "ready main"), heard);
    }

    @Test
    public void unfilledZonePassesToTheNextItemWhichShowsItsHeldAds() {
        // zoneB answers not filled, so the AdColony item passes on to the own-ads item that
        // follows it.
        AdColony.setZoneFilled("zoneB", false);
        AdManager.getInstance().putAdContainer("level", null, new AdContainer("level", new ArrayList<>(Arrays.asList(new Ad()))));
        AdAdapter ownAds = AdAdapterSelector.getInstance().getAdAdapter("elbelor");
        assertTrue(ownAds.hasCachedInterstitial("level", null));
        open(chain(Collections.<Ad>emptyList(), new PassbackItem(new AdColonyAdapter(), "app1/zoneB", "level"),
                new PassbackItem(ownAds, "", "level")));
        idle();
        // Undone before the asserts, so a failing assert does not leave zoneB unfilled for other
        // tests.
        AdColony.setZoneFilled("zoneB", true);
        // Opening the held ads reports nothing to the listener; the AdManager log line shows they
        // were opened.
        assertTrue(heard.isEmpty());
        assertEquals("open level with 1 ads", ShadowLog.getLogsForTag("AdManager").get(0).msg);
        // Opening took the held container's ads, so nothing is cached any more.
        assertFalse(ownAds.hasCachedInterstitial("level", null));
    }

    @Test
    public void placementWithoutZonesPassesOnEveryTimeAndNoBackupsIsAnEmptyInterstitial() {
        String empty = Error.ErrorCode.VPErrorTypeEmptyInterstitial.getErrorMessage();
        // Neither placement yields a usable zone, so each call passes straight on; with no backups
        // left, both open and cache end as an empty interstitial.
        for (String placement : Arrays.asList("no-zones", "app1/,zoneA")) {
            AdColonyAdapter adColony = new AdColonyAdapter();
            PassbackItem item = new PassbackItem(adColony, placement, "menu");
            for (int i = 0; i < 2; i++) {
                adColony.openInterstitial(activity, item, chain(Collections.<Ad>emptyList()));
                adColony.cacheInterstitial(activity, item, chain(Collections.<Ad>emptyList()));
            }
        }
        List<String> expected = new ArrayList<>();
        // 2 placements times 2 rounds gives 4 open-then-cache failure pairs, in call order.
        for (int i = 0; i < 4; i++) {
            expected.addAll(Arrays.asList("failed menu: " + empty, "failed to cache menu: " + empty));
        }
        assertEquals(expected, heard);
    }

    @Test
    public void cachedInterstitialIsShownOnceAndCachingAgainIsRefused() {
        AdColonyAdapter adColony = new AdColonyAdapter();
        PassbackItem item = new PassbackItem(adColony, "app1/zoneA", "shop");
        adColony.cacheInterstitial(activity, item, chain(Collections.<Ad>emptyList()));
        // The first cache request is still pending on the looper, so this one is refused as too
        // soon.
        adColony.cacheInterstitial(activity, item, chain(Collections.<Ad>emptyList()));
        idle();
        assertTrue(adColony.hasCachedInterstitial("shop", null));
        // After the fill a cached ad exists, so a third cache request is refused with a different
        // message.
        adColony.cacheInterstitial(activity, item, chain(Collections.<Ad>emptyList()));
        assertEquals(Arrays.asList("failed to cache shop: " + TOO_SOON, "cached shop",
                "failed to cache shop: " + Error.ErrorCode.VPErrorTypeCachedInterstitialExists.getErrorMessage()), heard);

        // Opens the cached ad at once with no looper run; ready is the fourth entry after the
        // three cache messages.
        adColony.openInterstitial(activity, item, chain(Collections.<Ad>emptyList()));
        assertEquals("ready shop", heard.get(3));
        assertFalse(adColony.hasCachedInterstitial("shop", null));
    }

    @Test
    public void backupAdsAreOpenedOrStoredForTheDefaultAdapter() throws Exception {
        List<Ad> backups = Arrays.asList(new Ad(), new Ad());
        // No items remain, so the backups go to the default adapter; its log line comes
        // asynchronously, hence waitFor.
        AdAdapter.openInterstitialNext(activity, "bonus", chain(backups));
        Sdk.waitFor(() -> !ShadowLog.getLogsForTag("AdManager").isEmpty());
        assertEquals("open bonus with 2 ads", ShadowLog.getLogsForTag("AdManager").get(0).msg);

        AdAdapter.cacheInterstitialNext(activity, "daily", chain(backups));
        Sdk.waitFor(() -> heard.contains("cached daily"));
        AdAdapterSelector selector = AdAdapterSelector.getInstance();
        // Caching through the chain end records the default adapter as the one holding the cached
        // ad for daily.
        assertSame(selector.getDefaultAdAdapter(), selector.getCachedInterstitialAdapter("daily"));
        assertTrue(selector.getDefaultAdAdapter().hasCachedInterstitial("daily", null));
    }

    @Test
    public void requestAdAnswersNoAd() {
        List<String> answers = new ArrayList<>();
        // No idle runs before the assert, so both adapters call the no-ad callback before
        // requestAd returns.
        new AdColonyAdapter().requestAd(new AdRequestOptions(), null, () -> answers.add("noAd"));
        AdAdapterSelector.getInstance().getDefaultAdAdapter().requestAd(new AdRequestOptions(), null,
                () -> answers.add("noAd"));
        assertEquals(Arrays.asList("noAd", "noAd"), answers);
    }
}
