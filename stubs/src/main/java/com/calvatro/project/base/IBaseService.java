package com.calvatro.project.base;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.UpdateFieldParam;

import java.util.List;

/**
 * Stand-in for the maker's framework: what every table service offers (see BaseService).
 */
public interface IBaseService<ID, PO, VO> {

    VO get(AbstractQueryFilterParam<?> param);

    PO getPO(AbstractQueryFilterParam<?> param);

    List<VO> list(AbstractQueryFilterParam<?> param);

    List<PO> listPO(AbstractQueryFilterParam<?> param);

    ID addWithTx(Object po);

    int updateWithTx(Object po);

    int updateWithTx(Object po, UpdateParamBuilder builder);

    int updateFieldsByIdWithTx(Object po, String field, String... fields);

    int updateFieldsWithTx(Object po, String eqField, String... fields);

    int updateFieldsByParamWithTx(UpdateFieldParam param);

    int batchUpdateFieldsByIdWithTx(List<?> pos, String field, String... fields);
}
