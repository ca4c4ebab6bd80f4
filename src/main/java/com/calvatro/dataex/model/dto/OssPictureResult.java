package com.calvatro.dataex.model.dto;

import lombok.Data;

/**
 * The answer of the basic service's OSS upload: success, and the stored file's address as data.
 */
@Data
public class OssPictureResult {
    private Boolean success;
    private Object data;
}
