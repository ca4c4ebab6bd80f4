package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;

/**
 * Stand-in for the OMS mapper of the packages (table so_package).
 */
public interface SoPackageMapper extends BaseMapper<SoPackagePO, Long> {
}
