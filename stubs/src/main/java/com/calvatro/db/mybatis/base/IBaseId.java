package com.calvatro.db.mybatis.base;

/**
 * Stand-in for the maker's MyBatis framework: an entity with an id.
 */
public interface IBaseId<ID> {

    ID getId();
}
