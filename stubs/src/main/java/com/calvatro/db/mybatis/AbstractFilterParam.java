package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the maker's MyBatis framework: the WHERE conditions of a query or update. Field
 * names come in camelCase or snake_case; values are always bound as parameters (#{bound[i]}).
 */
public abstract class AbstractFilterParam<T extends AbstractFilterParam<T>> {

    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object> bound = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    private T add(String field, String op, Object value) {
        filters.add(new Object[]{field, op, value});
        return self();
    }

    public T eq(String field, Object value) { return add(field, value == null ? "IS NULL" : "=", value); }
    public T neq(String field, Object value) { return add(field, value == null ? "IS NOT NULL" : "<>", value); }
    public T gt(String field, Object value) { return add(field, ">", value); }
    public T nvl(String field) { return add(field, "IS NULL", null); }
    public T notNvl(String field) { return add(field, "IS NOT NULL", null); }
    public T in(String field, Collection<?> values) { return add(field, "IN", new ArrayList<>(values)); }
    public T in(String field, Object... values) { return in(field, Arrays.asList(values)); }
    public T leftBracket() { return add(null, "(", null); }
    public T rightBracket() { return add(null, ")", null); }
    public T or() { return add(null, "OR", null); }

    public List<Object> getBound() {
        return bound;
    }

    /** Starts a new rendering: the bound values of the last one are dropped. */
    protected void resetBound() {
        bound.clear();
    }

    protected String bind(Object value) {
        bound.add(value);
        return "#{bound[" + (bound.size() - 1) + "]}";
    }

    /** The conditions joined by AND (or OR where asked), the fields prefixed with the alias. */
    protected String conditions(String alias, AbstractFilterParam<?> into) {
        StringBuilder sb = new StringBuilder();
        String connector = null;
        boolean open = true;
        for (Object[] f : filters) {
            String op = (String) f[1];
            if ("OR".equals(op)) {
                connector = " OR ";
                continue;
            }
            if (")".equals(op)) {
                sb.append(')');
                open = false;
                continue;
            }
            if (!open) {
                sb.append(connector == null ? " AND " : connector);
            }
            connector = null;
            if ("(".equals(op)) {
                sb.append('(');
                open = true;
                continue;
            }
            open = false;
            sb.append(SqlNames.column(alias, (String) f[0])).append(' ').append(op);
            if (op.startsWith("IS")) {
                continue;
            }
            if (op.endsWith("IN")) {
                List<?> values = (List<?>) f[2];
                StringBuilder list = new StringBuilder();
                for (Object v : values) {
                    list.append(list.length() == 0 ? "" : ", ").append(into.bind(v));
                }
                sb.append(" (").append(values.isEmpty() ? "NULL" : list).append(')');
            } else {
                sb.append(' ').append(into.bind(f[2]));
            }
        }
        return sb.toString();
    }

    protected String where(String alias) {
        String c = conditions(alias, this);
        return c.isEmpty() ? "" : " WHERE " + c;
    }
}
