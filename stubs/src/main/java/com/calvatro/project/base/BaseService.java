package com.calvatro.project.base;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.SqlNames;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.mybatis.UpdateParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.core.ResolvableType;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the maker's framework: a table service over its mapper. VOs are copied from the
 * POs by property name; updates by field name take the values from the PO given.
 */
public abstract class BaseService<ID, PO, DTO, VO, PQ, Q, M extends BaseMapper<PO, ID>> implements IBaseService<ID, PO, VO> {

    public abstract M getMapper();

    protected void doDelete(ID id, PO po) {
    }

    @SuppressWarnings("unchecked")
    private Class<PO> poClass() {
        return (Class<PO>) ResolvableType.forClass(BaseService.class, getClass()).getGeneric(1).resolve();
    }

    @SuppressWarnings("unchecked")
    private VO toVO(PO po) {
        if (po == null) {
            return null;
        }
        VO vo = (VO) BeanUtils.instantiateClass(ResolvableType.forClass(BaseService.class, getClass()).getGeneric(3).resolve());
        BeanUtils.copyProperties(po, vo);
        return vo;
    }

    @SuppressWarnings("unchecked")
    private PO toPO(Object o) {
        if (poClass().isInstance(o)) {
            return (PO) o;
        }
        PO po = BeanUtils.instantiateClass(poClass());
        BeanUtils.copyProperties(o, po);
        return po;
    }

    @Override
    public VO get(AbstractQueryFilterParam<?> param) {
        return toVO(getMapper().get(param));
    }

    @Override
    public PO getPO(AbstractQueryFilterParam<?> param) {
        return getMapper().get(param);
    }

    @Override
    public List<VO> list(AbstractQueryFilterParam<?> param) {
        return getMapper().list(param).stream().map(this::toVO).collect(Collectors.toList());
    }

    @Override
    public List<PO> listPO(AbstractQueryFilterParam<?> param) {
        return getMapper().list(param);
    }

    @Override
    @Transactional
    @SuppressWarnings("unchecked")
    public ID addWithTx(Object po) {
        PO target = toPO(po);
        getMapper().add(new InsertParam(target));
        Object id = SqlNames.value(target, "id");
        if (target != po && po instanceof IEntity) {
            ((IEntity) po).setId((Long) id);
        }
        return (ID) id;
    }

    @Override
    @Transactional
    public int updateWithTx(Object po) {
        return getMapper().update(new UpdateParam(toPO(po), true).eqField("id"));
    }

    @Override
    @Transactional
    public int updateWithTx(Object po, UpdateParamBuilder builder) {
        UpdateParam param = new UpdateParam(toPO(po)).withUpdateFields(builder.getUpdateFields().toArray(new String[0]));
        builder.getEqFields().forEach(param::eqField);
        return getMapper().update(param);
    }

    @Override
    @Transactional
    public int updateFieldsByIdWithTx(Object po, String field, String... fields) {
        List<String> names = new ArrayList<>(Arrays.asList(fields));
        names.add(0, field);
        return updateFieldsWithTx(po, "id", names.toArray(new String[0]));
    }

    /** Sets the named fields to the PO's values on the rows whose eqField equals the PO's. */
    @Override
    @Transactional
    public int updateFieldsWithTx(Object po, String eqField, String... fields) {
        return getMapper().update(new UpdateParam(toPO(po)).withUpdateFields(fields).eqField(eqField));
    }

    @Override
    @Transactional
    public int updateFieldsByParamWithTx(UpdateFieldParam param) {
        return getMapper().updateField(param);
    }

    @Override
    @Transactional
    public int batchUpdateFieldsByIdWithTx(List<?> pos, String field, String... fields) {
        int n = 0;
        for (Object po : pos) {
            n += updateFieldsByIdWithTx(po, field, fields);
        }
        return n;
    }
}
