package com.calvatro.db.mybatis;

/**
 * Stand-in for the maker's MyBatis framework: a query on the mapper's own table.
 */
public class QueryParam extends AbstractQueryFilterParam<QueryParam> {

    public QueryParam(String... fields) {
        select(fields);
    }
}
