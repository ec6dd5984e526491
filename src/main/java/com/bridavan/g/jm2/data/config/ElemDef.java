/*
 * Defines one map element from a config row, keyed by its tile id. load reads the size column into
 * width and height, turns the elemId column into a MapElementType, and keeps param1 as subType.
 */
package com.bridavan.g.jm2.data.config;

import com.bridavan.g.jm2.data.types.MapElementType;

import java.util.Map;

import p.sunmes.les.data.ConfigData;
import p.sunmes.les.ui.TextUtil;

/** 地图元素定义信息 */
public class ElemDef implements ConfigData {
    /** 地形瓦片ID */
    private int tiledId;
    /** 元素类型 */
    private MapElementType elemType;
    /** 宽 */
    private int width;
    /** 高 */
    private int height;
    /** 参数1 */
    private int subType;

    @Override
    public final boolean load(Map<String, String> row) {
        tiledId = TextUtil.parseInt(row.get("tiledId"), 0);
        // A size of "w,h" sets both dimensions and a single value makes the element square. Any
        // other count leaves width and height as they were, which is 0 on a fresh object.
        int[] sizes = TextUtil.parseInts(row.get("size"), ",");
        if (sizes.length == 2) {
            width = sizes[0];
            height = sizes[1];
        } else if (sizes.length == 1) {
            width = height = sizes[0];
        }
        // elemId is 1-based, so 3 gives Obstacles, and the column must hold a value from 1 to 5
        // for the lookup to stay within the enum.
        elemType = MapElementType.getElementTypeById(TextUtil.parseInt(row.get("elemId"), 0));
        subType = TextUtil.parseInt(row.get("param1"), 0);
        TextUtil.parseInt(row.get("param2"), 0);
        return true;
    }

    @Override
    public final int getId() {
        return tiledId;
    }

    public final MapElementType getElemType() {
        return elemType;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getSubType() {
        return subType;
    }
}
