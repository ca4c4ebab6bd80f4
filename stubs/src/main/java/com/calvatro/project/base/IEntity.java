package com.calvatro.project.base;

/**
 * Stand-in for the maker's framework: an object with a Long id.
 */
public interface IEntity {

    void setId(Long id);
}
