/*
 * Top-level categories of map elements, converted to and from 1-based ids by declaration order.
 */
package com.bridavan.g.jm2.data.types;

public enum MapElementType {
    /** 地面板块 */
    StageZone,
    /** 可收集道具 */
    CollectItems,
    /** 障碍物 */
    Obstacles,
    /** 主动元素 */
    ActiveElem,
    /** 怪物 */
    Monster, ;

    /** 通过从1开始的元素类型ID获取元素类型 */
    public static MapElementType getElementTypeById(int idx) {
        // There is no range check: idx 1 gives StageZone and 5 gives Monster, while 0 or 6 throws
        // ArrayIndexOutOfBoundsException.
        return MapElementType.values()[idx - 1];
    }

    public final int getElementId() {
        return this.ordinal() + 1;
    }
}
