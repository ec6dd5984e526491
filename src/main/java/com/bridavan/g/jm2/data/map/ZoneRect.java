/*
 * Mutable record of a terrain zone's position, size and zone type. toString prints the four floats
 * to two decimals for logging.
 */
package com.bridavan.g.jm2.data.map;

import com.bridavan.g.jm2.data.types.MapElemStageZoneType;

import p.sunmes.les.ui.TextUtil;

/** 地面板块的区域范围信息 */
public final class ZoneRect {
    /** 坐标XY */
    public float posX;
    public float posY;

    /** 宽高 */
    public float width;
    public float height;

    public MapElemStageZoneType zoneType;

    @Override
    public final String toString() {
        return TextUtil.format("LandElem{XY[%.2f,%.2f] WH[%.2f,%.2f] type[%s]}", posX, posY, width, height, zoneType);
    }
}
