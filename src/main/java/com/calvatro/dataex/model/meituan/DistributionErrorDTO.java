package com.calvatro.dataex.model.meituan;

import java.util.Map;

/**
 * A delivery order the delivery platform refused: its message and the parameters that were sent.
 */
public class DistributionErrorDTO {

    private final String errorMessage;
    private final Map<String, Object> params;

    public DistributionErrorDTO(String errorMessage, Map<String, Object> params) {
        this.errorMessage = errorMessage;
        // Keeps the caller's map itself, not a copy. From MeituanPackageService that map includes
        // appkey, timestamp, version and sign.
        this.params = params;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
