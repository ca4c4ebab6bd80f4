package com.calvatro.dataex.model.jzt.duodian;

import com.calvatro.dataex.model.dto.DDPrescriptionItemDTO;

import java.util.List;

import lombok.Data;

/**
 * The zyy ERP's answer to a prescription query: code 0 and the prescriptions asked for, or
 * another code and the message telling why.
 */
@Data
public class DuoDianPrescriptionListResponse {
    private Integer code;
    private String message;
    private List<DDPrescriptionItemDTO> data;

    public boolean ok() {
        // A missing (null) code counts as failure instead of throwing.
        return Integer.valueOf(0).equals(code);
    }
}
