/*
 * Level goal kinds with 1-based ids taken from declaration order. getById does no range check, so
 * ids must lie between 1 and 8.
 */
package com.bridavan.g.jm2.data.types;

/** 关卡目标元素ID信息 */
public enum LevelTargetType {
    WoodBucker, WoodBox, Banana, Vine, CavemanKill, Leaf, JumpFlower, JumpWater;

    public final int getTypeId() {
        return this.ordinal() + 1;
    }

    public static LevelTargetType getById(int id) {
        return LevelTargetType.values()[id - 1];
    }
}
