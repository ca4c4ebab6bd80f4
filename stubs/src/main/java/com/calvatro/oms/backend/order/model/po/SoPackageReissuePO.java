package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

import java.util.Date;

import lombok.Data;

/**
 * Stand-in for the OMS reissued package (table so_package_reissue): a package sent again.
 */
@Data
public class SoPackageReissuePO extends BasePO {

    private String orderCode;
    private String packageCode;
    private Date collectionTime;
    private Date deliveryTime;
    private Date signTime;
}
