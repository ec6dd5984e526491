/*
 * Pairs a map element definition with the float rectangle it occupies, held in public mutable
 * fields that callers set directly.
 */
package com.bridavan.g.jm2.data.map;

import com.bridavan.g.jm2.data.config.ElemDef;

/** 地图元素瓦片信息 */
public final class ElemTile {
    /** 所引用的元素描述数据 */
    public ElemDef elem;

    public float rectX;
    public float rectY;
    public float rectW;
    public float rectH;

}
