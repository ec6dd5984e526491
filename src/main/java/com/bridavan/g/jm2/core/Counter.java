package com.bridavan.g.jm2.core;

/**
 * A float-backed count: the run's bananas and the saved item stocks.
 */
public final class Counter {
    private float value;

    public int getIntValue() {
        return (int) value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void increaseValue(float amount) {
        value += amount;
    }

    public void decreaseValue(float amount) {
        value -= amount;
    }
}
