package com.bridavan.g.jm2.assets;

/**
 * Images of the banana shop: one icon per banana pack (the first also marks banana prices) and a
 * badge for each bigger pack.
 */
public final class ShopIcons {
    public static String[] packIcons = {
            "dialog/banana-pack1.png",
            "dialog/banana-pack2.png",
            "dialog/banana-pack3.png",
            "dialog/banana-pack4.png",
    };

    public static String[] packBadges = {
            "dialog/pack-badge1.png",
            "dialog/pack-badge2.png",
            "dialog/pack-badge3.png",
    };

    private ShopIcons() {
    }
}
