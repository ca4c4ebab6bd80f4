package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.SoItemSnapshotMapper;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.support.base.db.Q;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS line snapshot service.
 */
@Service
public class SoItemSnapshotServiceImpl extends BaseService<Long, SoItemSnapshotPO, SoItemSnapshotPO, SoItemSnapshotPO, Object, Object, SoItemSnapshotMapper>
        implements SoItemSnapshotService {

    @Resource
    private SoItemSnapshotMapper soItemSnapshotMapper;

    @Override
    public SoItemSnapshotMapper getMapper() {
        return soItemSnapshotMapper;
    }

    @Override
    public SoItemSnapshotPO getPOById(Long id) {
        return soItemSnapshotMapper.get(new Q().eq("id", id));
    }
}
