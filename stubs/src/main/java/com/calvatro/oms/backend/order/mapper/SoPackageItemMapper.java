package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;

/**
 * Stand-in for the OMS mapper of the package lines (table so_package_item).
 */
public interface SoPackageItemMapper extends BaseMapper<SoPackageItemPO, Long> {
}
