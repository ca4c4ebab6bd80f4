package com.calvatro.dataex.model.dto;

/**
 * The answer of the basic service's OSS upload.
 */
public class OssPictureResult {
}
