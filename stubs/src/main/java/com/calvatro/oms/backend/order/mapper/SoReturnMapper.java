package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.db.mybatis.BaseSqlProvider;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;

import java.util.List;

import org.apache.ibatis.annotations.SelectProvider;

/**
 * Stand-in for the OMS mapper of the after-sale orders (table so_return).
 */
public interface SoReturnMapper extends BaseMapper<SoReturnPO, Long> {

    /** The first selected field of the rows, as numbers. */
    @SelectProvider(type = BaseSqlProvider.class, method = "list")
    List<Long> listForLong(AbstractQueryFilterParam<?> param);

    /** The live returns of the push source that were pushed (sync_flag2 1) and await their inspection (XML). */
    List<SoReturnDTO> querySoReturnflag(Integer pushSource);
}
