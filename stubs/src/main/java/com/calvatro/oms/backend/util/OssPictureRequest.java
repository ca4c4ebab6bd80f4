package com.calvatro.oms.backend.util;

import lombok.Data;

/**
 * Stand-in for the OMS OSS upload request: the picture's address and the OSS directory.
 */
@Data
public class OssPictureRequest {
    private String url;
    private String dir;
}
