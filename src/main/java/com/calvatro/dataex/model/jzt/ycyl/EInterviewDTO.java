package com.calvatro.dataex.model.jzt.ycyl;

import java.util.List;

import lombok.Data;

/**
 * The net-hospital interview request (POST /api/external/interview): the pharmacy's prescription
 * organisation, the order, the patient and the drugs to prescribe.
 */
@Data
public class EInterviewDTO {
    private Long merchantId;
    private String orderCode;
    private String username;
    /** 1 male, 2 female */
    private Integer sex;
    private Integer age;
    /** 1 follow-up visit */
    private Integer reInterview;
    private Integer useDrugs;
    private String mobile;
    private String selfMobile;
    private String idcard;
    /** 1 prescription drugs, 2 non-prescription */
    private Integer drugType;
    private String illDescript;
    private List<String> illImages;
    private List<Integer> diseaseIds;
    /**
     * The key is sent as spelt here (allergicHistroy); renaming the field changes the JSON key.
     */
    private String allergicHistroy;
    /**
     * Each drug carries its own drugType alongside the request-level one.
     */
    private List<DrugInfo> drugs;
}
