package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.QueryParam;

/**
 * Stand-in for the maker's framework: the short name of QueryParam.
 */
public class Q extends QueryParam {

    public Q(String... fields) {
        super(fields);
    }
}
