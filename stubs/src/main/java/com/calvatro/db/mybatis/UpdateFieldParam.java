package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's MyBatis framework: an UPDATE of named fields to given values.
 */
public class UpdateFieldParam extends AbstractFilterParam<UpdateFieldParam> {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public UpdateFieldParam(String field, Object value) {
        values.put(field, value);
    }

    public UpdateFieldParam update(String field, Object value) {
        values.put(field, value);
        return this;
    }

    public String toUpdateSql(Class<?> poType) {
        resetBound();
        List<String> sets = new ArrayList<>();
        values.forEach((f, v) -> sets.add(SqlNames.column(null, f) + " = " + bind(v)));
        return "UPDATE " + SqlNames.table(poType) + " SET " + String.join(", ", sets) + where(null);
    }
}
