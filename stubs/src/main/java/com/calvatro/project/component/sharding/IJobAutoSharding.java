package com.calvatro.project.component.sharding;

/**
 * Stand-in for the maker's job sharding, which shares a job among the running instances. Here
 * this process is the only instance: count 1, value 0.
 */
public interface IJobAutoSharding {

    Sharding autoSharding(String key);

    class Single implements IJobAutoSharding {
        @Override
        public Sharding autoSharding(String key) {
            return new Sharding(1, 0);
        }
    }
}
