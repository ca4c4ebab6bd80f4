package com.calvatro.db.mybatis;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's MyBatis framework: an UPDATE that takes its values from a PO. With
 * ignoreNull only the PO's non-null fields are set; withUpdateFields names the fields to set.
 */
public class UpdateParam extends AbstractFilterParam<UpdateParam> {

    private final Object po;
    private final boolean ignoreNull;
    private final List<String> updateFields = new ArrayList<>();

    public UpdateParam(Object po) {
        this(po, false);
    }

    public UpdateParam(Object po, boolean ignoreNull) {
        this.po = po;
        this.ignoreNull = ignoreNull;
    }

    public UpdateParam withUpdateFields(String... fields) {
        updateFields.addAll(Arrays.asList(fields));
        return this;
    }

    /** A condition on a field, with the PO's own value. */
    public UpdateParam eqField(String field) {
        return eq(field, SqlNames.value(po, field));
    }

    public String toUpdateSql(Class<?> poType) {
        resetBound();
        List<String> sets = new ArrayList<>();
        if (!updateFields.isEmpty()) {
            for (String f : updateFields) {
                sets.add(SqlNames.column(null, f) + " = " + bind(SqlNames.value(po, f)));
            }
        } else {
            try {
                for (Field f : SqlNames.fields(po.getClass())) {
                    Object v = f.get(po);
                    if (!"id".equals(f.getName()) && (v != null || !ignoreNull)) {
                        sets.add(SqlNames.column(null, f.getName()) + " = " + bind(v));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return "UPDATE " + SqlNames.table(poType) + " SET " + String.join(", ", sets) + where(null);
    }
}
