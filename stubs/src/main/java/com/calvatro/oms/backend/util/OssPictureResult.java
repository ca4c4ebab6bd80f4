package com.calvatro.oms.backend.util;

import lombok.Data;

/**
 * Stand-in for the OMS OSS upload answer: success, the stored file id as data, or a message.
 */
@Data
public class OssPictureResult {
    private Boolean success;
    private Object data;
    private String message;
}
