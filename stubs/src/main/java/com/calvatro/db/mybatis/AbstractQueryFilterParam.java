package com.calvatro.db.mybatis;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the maker's MyBatis framework: a query's selected fields, exclusions and order on
 * top of its conditions.
 */
public abstract class AbstractQueryFilterParam<T extends AbstractQueryFilterParam<T>> extends AbstractFilterParam<T> {

    private final List<String> selects = new ArrayList<>();
    private final Set<String> excludes = new LinkedHashSet<>();
    private final List<String> orders = new ArrayList<>();

    /** Each name may also be a comma-separated list ("id,orderCode"). */
    public T select(String... fields) {
        for (String f : fields) {
            selects.addAll(Arrays.asList(f.trim().split("\\s*,\\s*")));
        }
        return self();
    }

    public T selects(String[] fields) {
        return select(fields);
    }

    public T selectAll() {
        selects.clear();
        return self();
    }

    public T excludeSelectFields(String... fields) {
        for (String f : fields) {
            excludes.add(SqlNames.snake(f));
        }
        return self();
    }

    /** Leaves out the fields that the class declares. */
    public T excludeClassFields(Class<?> type) {
        return excludeClassFieldsWithExcept(type);
    }

    /** Leaves out the fields that the class declares, but the ones named. */
    public T excludeClassFieldsWithExcept(Class<?> type, String... except) {
        List<String> keep = Arrays.asList(except);
        for (Field f : SqlNames.fields(type)) {
            if (!keep.contains(f.getName())) {
                excludes.add(SqlNames.snake(f.getName()));
            }
        }
        return self();
    }

    public T asc(String field) {
        orders.add(SqlNames.column(null, field) + " ASC");
        return self();
    }

    /** The select list for the given entity type, each column prefixed with the alias. */
    protected String columns(String alias, Class<?> type) {
        List<String> cols = new ArrayList<>();
        if (!selects.isEmpty()) {
            for (String s : selects) {
                cols.add(SqlNames.column(alias, s));
            }
        } else if (!excludes.isEmpty() && type != null) {
            for (Field f : SqlNames.fields(type)) {
                if (!excludes.contains(SqlNames.snake(f.getName()))) {
                    cols.add(SqlNames.column(alias, f.getName()));
                }
            }
        } else {
            cols.add(alias == null ? "*" : alias + ".*");
        }
        return String.join(", ", cols);
    }

    protected String orderBy() {
        return orders.isEmpty() ? "" : " ORDER BY " + String.join(", ", orders);
    }

    /** The SELECT for a mapper whose PO type is given; an entity query names its own type. */
    public String toSelectSql(Class<?> poType) {
        resetBound();
        return "SELECT " + columns(null, poType) + " FROM " + SqlNames.table(poType) + where(null) + orderBy();
    }
}
