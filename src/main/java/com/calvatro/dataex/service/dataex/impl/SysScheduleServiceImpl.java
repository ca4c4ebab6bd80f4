/*
 * Handles schedule records through the generic BaseService, which gets its data access from the
 * injected mapper. Both delete hooks are empty, so deletes do only what the base class does.
 */
package com.calvatro.dataex.service.dataex.impl;

import com.calvatro.dataex.mapper.dataex.SysScheduleMapper;
import com.calvatro.dataex.model.dto.SysScheduleDTO;
import com.calvatro.dataex.model.po.SysSchedulePO;
import com.calvatro.dataex.model.vo.SysScheduleVO;
import com.calvatro.dataex.service.dataex.SysScheduleService;
import com.calvatro.project.base.BaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SysScheduleServiceImpl extends BaseService<Long, SysSchedulePO, SysScheduleDTO, SysScheduleVO, PageQueryArgs, QueryArgs, SysScheduleMapper> implements SysScheduleService {

    @Resource
    private SysScheduleMapper mapper;

    /**
     * Hands the injected mapper to BaseService, which runs its generic operations through it.
     */
    @Override
    public SysScheduleMapper getMapper() {
        return mapper;
    }

    /**
     * Per-record delete hook left empty: no extra cleanup runs.
     */
    @Override
    protected void doDelete(Long id, SysSchedulePO po) {

    }

    /**
     * Batch delete hook, also empty.
     */
    protected void doDeletes(List<SysSchedulePO> pos) {

    }
}
