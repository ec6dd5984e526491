/*
 * Enumerates the impassable block kinds as bare constants with no ids or data.
 */
package com.bridavan.g.jm2.data.types;

/** 无法通过的障碍 */
public enum MapElemBlockType {
    SmallStone, Fire, BigStone, WoodPillar, StonePillar
}
