package com.calvatro.oms.backend.order.model.dto.input.mq;

import lombok.Data;

/**
 * Stand-in for the OMS message that an after-sale order changed status (topic return_status_change).
 */
@Data
public class OrderReturnStatusChangeNotifyInputDTO {

    private Long companyId;
    private String returnCode;
}
