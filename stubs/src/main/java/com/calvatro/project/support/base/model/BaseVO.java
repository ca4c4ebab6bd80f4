package com.calvatro.project.support.base.model;

/**
 * Stand-in for the maker's framework: a view object carries the same common fields as BasePO.
 */
public class BaseVO extends BasePO {
}
