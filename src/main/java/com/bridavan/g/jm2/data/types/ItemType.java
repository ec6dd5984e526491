/*
 * Lists the items, each with a dialog icon path, and converts between an item and a 1-based id
 * taken from declaration order.
 */
package com.bridavan.g.jm2.data.types;

/** 道具配置类 */
public enum ItemType {
    /** 香蕉 */
    Banana("dialog/xiangjiao-icon.png"),
    /** 磁铁 */
    Magnet("dialog/citie-icon.png"),
    /** 盾牌 */
    Shield("dialog/dunpai-icon.png"),
    /** 双倍 */
    Double("dialog/double-icon.png"),
    /** 彩色香蕉 */
    ColorBanana("dialog/color-banana.png");

    /** 对应的图标路径 */
    private String iconPath;

    ItemType(String icon) {
        iconPath = icon;
    }

    public final String getIconPath() {
        return iconPath;
    }

    /** 从1开始的道具ID */
    public final int getItemId() {
        // Ids follow ordinal, so reordering or inserting constants changes every later id.
        return this.ordinal() + 1;
    }
    public static ItemType getItemTypeByID(int id) {
        // Valid ids run from 1 to the number of constants, five here, so 3 gives Shield. Any id
        // outside that range returns null instead of throwing.
        if (id > 0 && id <= ItemType.values().length) {
            return ItemType.values()[id - 1];
        }
        return null;
    }
}
