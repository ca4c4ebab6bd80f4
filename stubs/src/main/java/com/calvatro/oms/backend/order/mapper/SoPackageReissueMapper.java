package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;

/**
 * Stand-in for the OMS mapper of the reissued packages (table so_package_reissue).
 */
public interface SoPackageReissueMapper extends BaseMapper<SoPackageReissuePO, Long> {
}
