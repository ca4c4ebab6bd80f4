package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.EntityQueryParam;

/**
 * Stand-in for the maker's framework: the short name of EntityQueryParam.
 */
public class EQ extends EntityQueryParam {

    public EQ(Class<?> entityClass) {
        super(entityClass);
    }

    public EQ(Class<?> entityClass, String alias) {
        super(entityClass, alias);
    }
}
