package com.calvatro.db.jdbc;

import com.calvatro.db.mybatis.SqlNames;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.support.GeneratedKeyHolder;

/**
 * Stand-in for the maker's JDBC DAO: inserts and updates of a PO's fields on its table (see
 * SqlNames), values bound as parameters.
 */
public class JdbcDao {

    private final JdbcTemplate jdbcTemplate;

    public JdbcDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** Inserts the PO's non-null fields and answers the generated id. */
    public Object add(Class<?> type, Object po) throws IllegalAccessException {
        List<String> cols = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field f : SqlNames.fields(type)) {
            if (f.get(po) != null) {
                cols.add(SqlNames.column(null, f.getName()));
                values.add(f.get(po));
            }
        }
        String sql = "INSERT INTO " + SqlNames.table(type) + " (" + String.join(", ", cols) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")";
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < values.size(); i++) {
                StatementCreatorUtils.setParameterValue(ps, i + 1, SqlTypeValue.TYPE_UNKNOWN, values.get(i));
            }
            return ps;
        }, keys);
        return keys.getKey() == null ? null : keys.getKey().longValue();
    }

    /** Sets the PO's non-null fields, but the excluded ones, on the rows the query matches. */
    public int update(Class<?> type, Object po, Query query, String[] excludeFields) throws IllegalAccessException {
        List<String> names = new ArrayList<>();
        for (Field f : SqlNames.fields(type)) {
            if (f.get(po) != null && !Arrays.asList(excludeFields).contains(f.getName())) {
                names.add(f.getName());
            }
        }
        return updateFields(type, po, query, names.toArray(new String[0]));
    }

    /**
     * Sets the named fields to the PO's values on the rows the query matches; rows marked deleted
     * are left alone where the PO has isDeleted.
     */
    public int updateFields(Class<?> type, Object po, Query query, String[] fields) {
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String f : fields) {
            sets.add(SqlNames.column(null, f) + " = ?");
            values.add(SqlNames.value(po, f));
        }
        values.addAll(query.values());
        String where = query.where();
        if (SqlNames.fields(type).stream().anyMatch(f -> "isDeleted".equals(f.getName()))) {
            where += (where.isEmpty() ? " WHERE " : " AND ") + "`is_deleted` = 0";
        }
        return jdbcTemplate.update("UPDATE " + SqlNames.table(type) + " SET " + String.join(", ", sets) + where, values.toArray());
    }
}
