package com.calvatro.project.support.base.db;

import com.calvatro.db.mybatis.UpdateFieldParam;

/**
 * Stand-in for the maker's framework: the short name of UpdateFieldParam.
 */
public class UF extends UpdateFieldParam {

    public UF(String field, Object value) {
        super(field, value);
    }

    public UF(String field, Object value, String field2, Object value2) {
        super(field, value);
        update(field2, value2);
    }
}
