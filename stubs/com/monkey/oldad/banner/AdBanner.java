// Stand-in for the com.monkey banner slots, which cannot be had: no banner ever shows.
package com.monkey.oldad.banner;

/**
 * Two banner slots; with no banner ads, showing and hiding them changes nothing.
 */
public class AdBanner {
    public static boolean isAdEnabled() {
        return false;
    }

    /** The stand-in writes its events to the log. */
    public static boolean isLogEnabled() {
        return true;
    }

    public static void load() {
    }

    public static void show() {
    }

    public static void hide() {
    }

    public static void showSecondary() {
    }

    public static void hideSecondary() {
    }

    public static void showBanner() {
    }

    public static void hideBanner() {
    }

    public static void showNative() {
    }

    public static void hideNative() {
    }

    public static void showTopBanner() {
    }

    public static void hideTopBanner() {
    }

    public static void showSideBanner() {
    }
}
