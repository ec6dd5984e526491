package com.bridavan.g.jm2.data.types;

/** 主动元素类型 */
public enum MapElemActiveElemType {
    /** 跳跳花 */
    JumpFlower,
    /** 蜘蛛网 */
    SpideNet,
    /** 水柱 */
    waterPillar,
    /** 大叶子 */
    BigLeaf,
    /** 藤蔓 */
    Vives,
    /** 木桶 */
    WoodBucker,
    /** 木箱 */
    WoodBox,
    /** 滚石 */
    RollStone,
    /** 飞行毯 */
    FlyBlanket,
    /** 飞行木板 */
    FlyWood,
}
