package com.calvatro.project.component.sharding;

/**
 * Stand-in for the maker's job sharding: how many instances share a job (count) and which one
 * this is (value).
 */
public class Sharding {

    private final int count;
    private final int value;

    public Sharding(int count, int value) {
        this.count = count;
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public int getValue() {
        return value;
    }
}
