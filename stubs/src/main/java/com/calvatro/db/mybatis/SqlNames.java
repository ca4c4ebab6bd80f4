package com.calvatro.db.mybatis;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's MyBatis framework: table and column names. SoPackagePO -> so_package,
 * orderCode -> order_code (snake_case input is kept as it is).
 */
public final class SqlNames {

    private SqlNames() {
    }

    public static String snake(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    public static String table(Class<?> type) {
        return snake(type.getSimpleName().replaceAll("(PO|VO|DTO)$", ""));
    }

    public static String column(String alias, String field) {
        return (alias == null ? "" : alias + ".") + "`" + snake(field) + "`";
    }

    /** The persistent fields of a PO: every field of the class and its parents, but static and transient ones. */
    public static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public static Object value(Object po, String field) {
        for (Field f : fields(po.getClass())) {
            if (f.getName().equals(field) || snake(f.getName()).equals(snake(field))) {
                try {
                    return f.get(po);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no field " + field + " in " + po.getClass().getName());
    }
}
