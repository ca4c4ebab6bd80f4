package com.calvatro.db.mybatis;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's MyBatis framework: a query on the table of an entity class, with an
 * alias, that may join other entity queries.
 */
public class EntityQueryParam extends AbstractQueryFilterParam<EntityQueryParam> {

    private final Class<?> entityClass;
    private final String alias;
    private final List<Object[]> joins = new ArrayList<>();

    public EntityQueryParam(Class<?> entityClass) {
        this(entityClass, "t");
    }

    public EntityQueryParam(Class<?> entityClass, String alias) {
        this.entityClass = entityClass;
        this.alias = alias;
    }

    public Join join(EntityQueryParam other) {
        return new Join(other);
    }

    @Override
    public String toSelectSql(Class<?> poType) {
        resetBound();
        StringBuilder sql = new StringBuilder("SELECT ").append(columns(alias, entityClass)).append(" FROM ")
                .append(SqlNames.table(entityClass)).append(' ').append(alias);
        for (Object[] j : joins) {
            EntityQueryParam other = (EntityQueryParam) j[0];
            sql.append(" JOIN ").append(SqlNames.table(other.entityClass)).append(' ').append(other.alias)
                    .append(" ON ").append(SqlNames.column(alias, (String) j[1])).append(" = ")
                    .append(SqlNames.column(other.alias, (String) j[2]));
        }
        List<String> conds = new ArrayList<>();
        String own = conditions(alias, this);
        if (!own.isEmpty()) {
            conds.add("(" + own + ")");
        }
        for (Object[] j : joins) {
            EntityQueryParam other = (EntityQueryParam) j[0];
            String c = other.conditions(other.alias, this);
            if (!c.isEmpty()) {
                conds.add("(" + c + ")");
            }
        }
        if (!conds.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conds));
        }
        return sql.append(orderBy()).toString();
    }

    public class Join {
        private final EntityQueryParam other;

        Join(EntityQueryParam other) {
            this.other = other;
        }

        public EntityQueryParam on(String field, String otherField) {
            joins.add(new Object[]{other, field, otherField});
            return EntityQueryParam.this;
        }
    }
}
