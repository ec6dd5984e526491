// Stand-in for the com.monkey ad, analytics, rating and billing manager, which cannot be had: no ad
// is ever ready, billing answers unpaid, and events are written to the log.
package com.monkey.ads;

import com.badlogic.gdx.Gdx;

import java.util.HashSet;
import java.util.Set;

import p.sunmes.les.callback.Callback;
import p.sunmes.les.callback.Task;

/**
 * Ads, billing, rating and event logging, with nothing ready and nothing paid.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager instance = new AdManager();
    private static final RateManager rateManager = new RateManager();
    /** The four banana packs of the shop, cheapest first. */
    private static final String[] productIds = {"banana_1100", "banana_3500", "banana_6500", "banana_15000"};
    private static final Set<String> paidProducts = new HashSet<String>();
    private static boolean videoReady;

    public static AdManager getInstance() {
        return instance;
    }

    // Interstitials: there are none.

    public static boolean hasInterstitial() {
        return false;
    }

    public void showInterstitial() {
        Gdx.app.log(TAG, "no interstitial to show");
    }

    /** With no interstitial to show, the task runs at once. */
    public static void showInterstitial(float delay, String placement, Task then) {
        then.run();
    }

    public static void prepareInterstitial() {
    }

    public static PendingAd getPendingAd(String placement) {
        return null;
    }

    // Banners and promo images: there are none.

    public static boolean hasBanner() {
        return false;
    }

    public static boolean hasPromo() {
        return false;
    }

    public static boolean isHomeImageEnabled() {
        return false;
    }

    public static boolean isWinImageEnabled() {
        return false;
    }

    public static void showBanner() {
    }

    public static void hideBanner() {
    }

    public static void refreshBanner() {
    }

    // Rewarded videos: none unless a test says one is ready.

    public static boolean isVideoReady() {
        return videoReady;
    }

    /** For tests only: makes rewarded videos ready (or not). */
    public static void setVideoReady(boolean ready) {
        videoReady = ready;
    }

    public static void prepareVideo(String placement) {
    }

    /** Answers true when a video is ready (it counts as watched), otherwise false at once. */
    public static void showRewardedVideo(String placement, Callback<Boolean> result) {
        Gdx.app.log(TAG, "rewarded video " + placement + ": " + (videoReady ? "watched" : "none ready"));
        result.call(videoReady);
    }

    public static void onVideoRewarded(String placement) {
        Gdx.app.log(TAG, "video rewarded: " + placement);
    }

    // Billing: nothing is paid.

    public static String[] getProductIds() {
        return productIds;
    }

    /** Answers the product id only once it is paid; otherwise answers nothing. */
    public static void purchase(String productId, Callback<String> result) {
        if (paidProducts.contains(productId)) {
            Gdx.app.log(TAG, "purchase " + productId + ": paid");
            result.call(productId);
        } else {
            Gdx.app.log(TAG, "purchase " + productId + ": not paid");
        }
    }

    /** For tests only: makes later purchases of this product succeed. */
    public static void markPaid(String productId) {
        paidProducts.add(productId);
    }

    public static boolean isAdsRemoved() {
        return false;
    }

    public static void trackPayStart(String placement, int index) {
        Gdx.app.log(TAG, "pay start " + placement + " " + index);
    }

    public static void trackPaySuccess(String placement, int index) {
        Gdx.app.log(TAG, "pay success " + placement + " " + index);
    }

    // Rating.

    public static RateManager getRateManager() {
        return rateManager;
    }

    public static boolean canShowRateDialog() {
        return true;
    }

    /** Opens nothing. */
    public static void openRatePage() {
        Gdx.app.log(TAG, "rate page (not opened)");
    }

    public static void notifyDialogClosed() {
        Gdx.app.log(TAG, "dialog closed");
    }

    // Events.

    public static void onLevelStart(int level) {
        Gdx.app.log(TAG, "level start " + level);
    }

    public static void logLevel(int level) {
        Gdx.app.log(TAG, "level " + level);
    }

    public static void logItem(int itemId) {
        Gdx.app.log(TAG, "item " + itemId);
    }

    public static void logEvent(String placement, String event) {
        Gdx.app.log(TAG, placement + ": " + event);
    }
}
