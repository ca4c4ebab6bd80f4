package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.UpdateParam;

/**
 * Stand-in for the maker's framework: the short name of UpdateParam.
 */
public class U extends UpdateParam {

    public U(Object po) {
        super(po);
    }

    public U(Object po, boolean ignoreNull) {
        super(po, ignoreNull);
    }
}
