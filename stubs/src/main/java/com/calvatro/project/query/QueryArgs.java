package com.calvatro.project.query;

/**
 * Stand-in for the maker's framework: the query arguments type a BaseService is declared with.
 */
public class QueryArgs {
}
