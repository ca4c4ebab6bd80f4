package com.calvatro.db.mybatis;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.ibatis.builder.annotation.ProviderContext;

/**
 * Stand-in for the maker's MyBatis framework: writes BaseMapper's SQL for the mapper's PO type.
 */
public class BaseSqlProvider {

    static Class<?> poType(ProviderContext context) {
        for (Type t : context.getMapperType().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BaseMapper.class) {
                return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException(context.getMapperType() + " does not extend BaseMapper");
    }

    public String list(AbstractQueryFilterParam<?> param, ProviderContext context) {
        return param.toSelectSql(poType(context));
    }

    public String get(AbstractQueryFilterParam<?> param, ProviderContext context) {
        return list(param, context) + " LIMIT 1";
    }

    public String count(AbstractQueryFilterParam<?> param, ProviderContext context) {
        return "SELECT COUNT(*) FROM (" + list(param, context) + ") c";
    }

    public String add(InsertParam param, ProviderContext context) {
        return param.toInsertSql(poType(context));
    }

    public String update(UpdateParam param, ProviderContext context) {
        return param.toUpdateSql(poType(context));
    }

    public String updateField(UpdateFieldParam param, ProviderContext context) {
        return param.toUpdateSql(poType(context));
    }
}
