package com.calvatro.project.base;

/**
 * Stand-in for the maker's framework: an object that may take the id its row was given; those
 * with an id field override setId.
 */
public interface IEntity {

    default void setId(Long id) {
    }
}
