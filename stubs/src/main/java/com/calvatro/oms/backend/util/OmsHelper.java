package com.calvatro.oms.backend.util;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.AbstractFilterParam;

/**
 * Stand-in for the OMS helper: limits a query to the current company, when there is one.
 */
public final class OmsHelper {

    private OmsHelper() {
    }

    public static void filterCompanyId(AbstractFilterParam<?> param) {
        if (SystemContext.getCompanyId() != null) {
            param.eq("companyId", SystemContext.getCompanyId());
        }
    }
}
