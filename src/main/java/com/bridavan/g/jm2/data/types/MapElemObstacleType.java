/*
 * Enumerates the obstacle element kinds as bare constants with no attached data.
 */
package com.bridavan.g.jm2.data.types;

/** 无法通过的障碍 */
public enum MapElemObstacleType {
    BoxStone, Fire, BigStone, WoodPillar, StonePillar,
}
