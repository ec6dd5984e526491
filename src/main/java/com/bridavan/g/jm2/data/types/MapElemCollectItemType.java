/*
 * Enumerates the collectible element kinds as bare constants with no attached data.
 */
package com.bridavan.g.jm2.data.types;

/** 可收集元素类型 */
public enum MapElemCollectItemType {
    Banana, BananaLine, ColorfulBanana, BigBanana, Magnet, SuperShield
}
