package com.calvatro.db.mybatis;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's MyBatis framework: an INSERT of a PO's non-null fields; the generated
 * id is written back to the PO.
 */
public class InsertParam {

    private final Object po;
    private final List<Object> bound = new ArrayList<>();

    public InsertParam(Object po) {
        this.po = po;
    }

    public Object getPo() {
        return po;
    }

    public List<Object> getBound() {
        return bound;
    }

    public String toInsertSql(Class<?> poType) {
        bound.clear();
        List<String> cols = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        try {
            for (Field f : SqlNames.fields(po.getClass())) {
                Object v = f.get(po);
                if (v != null) {
                    cols.add(SqlNames.column(null, f.getName()));
                    bound.add(v);
                    marks.add("#{bound[" + (bound.size() - 1) + "]}");
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return "INSERT INTO " + SqlNames.table(poType) + " (" + String.join(", ", cols) + ") VALUES (" + String.join(", ", marks) + ")";
    }
}
