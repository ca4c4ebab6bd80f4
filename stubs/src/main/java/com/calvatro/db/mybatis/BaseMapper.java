package com.calvatro.db.mybatis;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * Stand-in for the maker's generic MyBatis mapper: real SQL on the PO's table (see SqlNames),
 * written by BaseSqlProvider, with every value bound as a parameter.
 */
public interface BaseMapper<PO, ID> {

    @SelectProvider(type = BaseSqlProvider.class, method = "list")
    List<PO> list(AbstractQueryFilterParam<?> param);

    @SelectProvider(type = BaseSqlProvider.class, method = "get")
    PO get(AbstractQueryFilterParam<?> param);

    @SelectProvider(type = BaseSqlProvider.class, method = "count")
    int count(AbstractQueryFilterParam<?> param);

    @InsertProvider(type = BaseSqlProvider.class, method = "add")
    @Options(useGeneratedKeys = true, keyProperty = "po.id", keyColumn = "id")
    int add(InsertParam param);

    @UpdateProvider(type = BaseSqlProvider.class, method = "update")
    int update(UpdateParam param);

    @UpdateProvider(type = BaseSqlProvider.class, method = "updateField")
    int updateField(UpdateFieldParam param);
}
