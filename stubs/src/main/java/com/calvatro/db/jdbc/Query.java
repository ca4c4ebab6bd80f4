package com.calvatro.db.jdbc;

import com.calvatro.db.mybatis.SqlNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's JDBC helper: the WHERE of a JdbcDao update, values bound as parameters.
 */
public class Query {

    private final List<String> conditions = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public Query eq(String field, Object value) {
        return add(field, "=", value);
    }

    public Query neq(String field, Object value) {
        return add(field, "<>", value);
    }

    private Query add(String field, String op, Object value) {
        conditions.add(SqlNames.column(null, field) + " " + op + " ?");
        values.add(value);
        return this;
    }

    String where() {
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }

    List<Object> values() {
        return values;
    }
}
