package com.bridavan.g.jm2.data;

/** Marks a layer that runs a game (a run or a level). */
public interface Startable {
}
