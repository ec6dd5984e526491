/*
 * Enumerates the monster element kinds as bare constants with no attached data.
 */
package com.bridavan.g.jm2.data.types;

/** 怪物类元素 */
public enum MapElemMonsterType {
    Spider, Fish, EatterFlower, Human
}
