package com.calvatro.project.component.sharding;

/**
 * Stand-in for the maker's job sharding: holds the sharding of the current run.
 */
public class ShardingWrapper {

    private Sharding sharding;

    public Sharding getSharding() {
        return sharding;
    }

    public void setSharding(Sharding sharding) {
        this.sharding = sharding;
    }
}
