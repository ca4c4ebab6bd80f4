package com.calvatro.db.mybatis.base;

/**
 * Stand-in for the maker's MyBatis framework: an entity with an id (dataex imports the type and
 * calls none of its members).
 */
public interface IBaseId<ID> {
}
