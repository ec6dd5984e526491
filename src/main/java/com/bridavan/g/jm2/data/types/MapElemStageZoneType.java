package com.bridavan.g.jm2.data.types;

/** 地图不同地形类型 */
public enum MapElemStageZoneType {
    /** 平地 */
    BaseStageLand,
    /** 空地 */
    AirStageLand,
    /** 水域 */
    WaterZone,
    /** 减速区域 */
    SlowDownZone;
}
